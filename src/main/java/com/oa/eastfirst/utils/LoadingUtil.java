/*
 * Shows a centred ProgressBar inside a FrameLayout at a fixed child index and removes it again;
 * the same ProgressBar is reused across start and stop.
 */
package com.oa.eastfirst.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 页面加载中的进度条，加在内容布局的指定位置
 */
public class LoadingUtil {

    private final FrameLayout parent;
    private final int index;
    private final ProgressBar progressView;

    public LoadingUtil(Context context, FrameLayout parent, int index) {
        this.parent = parent;
        this.index = index;
        progressView = new ProgressBar(context);
    }

    public void start() {
        // Checking the parent turns repeated start calls into no-ops, because adding a view that
        // already has a parent would throw.
        if (progressView.getParent() == null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            parent.addView(progressView, index, params);
        }
    }

    public void stop() {
        parent.removeView(progressView);
    }
}
