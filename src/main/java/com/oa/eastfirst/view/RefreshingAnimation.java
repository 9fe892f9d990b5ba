/*
 * Animates the refreshing state: on each frame it hands the interpolated progress, from 0 to 1, to
 * overshootSpinner of the PullToRefreshView it was built with.
 */
package com.oa.eastfirst.view;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 刷新中，内容回到起点而刷新图继续转
 */
public class RefreshingAnimation extends Animation {

    private final PullToRefreshView view;

    public RefreshingAnimation(PullToRefreshView view) {
        this.view = view;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        view.overshootSpinner(interpolatedTime);
    }
}
