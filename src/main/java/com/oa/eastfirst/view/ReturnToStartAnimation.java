/*
 * Animates the content back to its start: each frame passes the interpolated progress, from 0 to
 * 1, to moveSpinner of the PullToRefreshView it was built with.
 */
package com.oa.eastfirst.view;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 内容回到起点
 */
public class ReturnToStartAnimation extends Animation {

    private final PullToRefreshView view;

    public ReturnToStartAnimation(PullToRefreshView view) {
        this.view = view;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        view.moveSpinner(interpolatedTime);
    }
}
