/*
 * ReturnToStartAnimation used at the end of a refresh; it adds only its constructor.
 */
package com.oa.eastfirst.view;

/**
 * 刷新结束，内容回到起点
 */
public class RefreshEndAnimation extends ReturnToStartAnimation {

    public RefreshEndAnimation(PullToRefreshView view) {
        super(view);
    }
}
