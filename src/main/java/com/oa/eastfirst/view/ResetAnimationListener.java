/*
 * When the animation it listens to ends, it stops the refresh drawable, hides the refresh view and
 * records the target view's current top as the pull view's offset. Its start and repeat callbacks
 * do nothing.
 */
package com.oa.eastfirst.view;

import android.view.View;
import android.view.animation.Animation;

/**
 * 动画结束后停止并隐藏刷新图
 */
public class ResetAnimationListener implements Animation.AnimationListener {

    private final PullToRefreshView view;

    public ResetAnimationListener(PullToRefreshView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.refreshDrawable.stop();
        // GONE rather than INVISIBLE, so the hidden refresh view also stops taking layout space.
        view.refreshView.setVisibility(View.GONE);
        view.targetOffsetTop = view.targetView.getTop();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
