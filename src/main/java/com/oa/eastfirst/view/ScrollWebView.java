/*
 * A web view that moves a header layout and a secondary view by up to maxScrollOffset pixels to
 * follow the finger as the page scrolls, and pauses or resumes the page with window visibility.
 * dispatchTouchEvent records the finger movement since the last move in deltaY, and
 * onScrollChanged adds it to scrollOffset to set both views' translations. The header and
 * secondary view are package fields and only move when both are set. Rightward swipes let
 * ancestors intercept; all other movement keeps them out.
 */
package com.oa.eastfirst.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.nineoldandroids.view.ViewHelper;
import com.oa.eastfirst.ui.widget.X5WebView;

import java.lang.reflect.Method;

public class ScrollWebView extends X5WebView {

    final int scrollThreshold = 50;
    private float deltaY;//滑动距离Y
    private float downY;//上一次触摸位置Y
    private float deltaX;//滑动距离X
    private float downX;//按下时触摸位置X
    public int parentFlag = -1;
    boolean enabledFlag = true;
    /**
     * The header's current translation, always kept between -maxScrollOffset and 0 whenever it is
     * applied.
     */
    int scrollOffset = 0;
    int maxScrollOffset = 50;
    float scrollProgress = 0;
    public WebViewPage webViewPage;
    protected int initHeight;
    RelativeLayout headerLayout;
    View secondaryView;
    /**
     * When false, onScrollChanged and setViewHeight return at once, so neither the height nor the
     * translations change.
     */
    private boolean titleScrollable = true;

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    public ScrollWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                deltaY = 0;
                downY = event.getRawY();
                downX = event.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                // deltaY is the change since the previous move, because downY is updated below;
                // deltaX is measured from the press, because downX is not.
                deltaY = event.getRawY() - downY;
                deltaX = event.getRawX() - downX;
                // A finger that has moved right of where it pressed lets parents take the gesture;
                // any other position keeps it in the web view.
                if (deltaX > 0) {
                    this.requestDisallowInterceptTouchEvent(false);
                } else {
                    this.requestDisallowInterceptTouchEvent(true);
                }
                downY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // Zeroing on release means scroll changes after the finger lifts add nothing to
                // scrollOffset.
                deltaY = 0;
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void setTitleScrollable(boolean titleScrollable) {
        this.titleScrollable = titleScrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (!titleScrollable) return;
        // A height that differs from initHeight is reset through setViewHeight before the header
        // is moved.
        if (getHeight() != initHeight) {
            setViewHeight(initHeight);
        }
        if (headerLayout != null && secondaryView != null) {
            if (oldt > t) { //当手指从上往下滑
                if (scrollOffset > 0) scrollOffset=0;
                else {
                    // Adding a float to the int truncates toward zero: from 0, a deltaY of -20.7
                    // gives -20, which puts the header at -20 and, with a maximum of 50, the
                    // secondary view at 30.
                    scrollOffset += deltaY;
                    if(scrollOffset > 0) scrollOffset=0;
                    if(scrollOffset < -maxScrollOffset) scrollOffset = -maxScrollOffset;
                    ViewHelper.setTranslationY(this.headerLayout, scrollOffset);
                    // The secondary view sits maxScrollOffset below the header's shift, so
                    // together they span 0 to 50 as the header hides.
                    ViewHelper.setTranslationY(this.secondaryView, maxScrollOffset + scrollOffset);
                }
            } else { //当手指从下往上滑
                // An out-of-range offset is clamped without applying translations for that event.
                if(scrollOffset < -maxScrollOffset) scrollOffset = -maxScrollOffset;
                else {
                    scrollOffset += deltaY;
                    if(scrollOffset < -maxScrollOffset) scrollOffset = -maxScrollOffset;
                    if(scrollOffset > 0) scrollOffset=0;
                    ViewHelper.setTranslationY(this.headerLayout, scrollOffset);
                    ViewHelper.setTranslationY(this.secondaryView, maxScrollOffset + scrollOffset);
                }
            }
        }
    }

    public void setViewHeight(int viewHeight) {
        if (!titleScrollable) return;
        // New layout params replace the old ones, so any earlier rules and margins are dropped and
        // the width becomes MATCH_PARENT.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, viewHeight);
        this.setLayoutParams(layoutParams);
        if (headerLayout != null && secondaryView != null && viewHeight != RelativeLayout.LayoutParams.MATCH_PARENT) {
            // Shrinking below initHeight returns the header to 0 and the secondary view to its
            // full offset.
            if (viewHeight < initHeight) {
                ViewHelper.setTranslationY(this.headerLayout, 0);
                ViewHelper.setTranslationY(this.secondaryView, maxScrollOffset);
            }
        }
    }

    public int getInitHeight() {
        return initHeight;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        final int offset = computeHorizontalScrollOffset();
        final int range = computeHorizontalScrollRange() - computeHorizontalScrollExtent();
        // A page no wider than its view reports no horizontal scroll in either direction.
        if (range == 0) return false;
        if (direction < 0) {
            return offset > 0;
        } else {
            // The last pixel counts as the end: with a range of 100, an offset of 99 already
            // returns false.
            return offset < range - 1;
        }
    }

    public WebViewPage getWebViewPage() {
        return webViewPage;
    }

    public void setWebViewPage(WebViewPage webViewPage) {
        this.webViewPage = webViewPage;
    }

    public void setParent(int parentFlag) {
        this.parentFlag = parentFlag;
    }

    /**
     * 窗口可见性变化时暂停或恢复网页
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Only GONE and VISIBLE act; INVISIBLE leaves the page and its timers running.
        if (visibility == View.GONE) {
            try {
                // The method is looked up by reflection and any exception is ignored, so if it is
                // missing only the timers are paused.
                Method method = X5WebView.class.getMethod("onPause");
                method.invoke(this);
            } catch (Exception e) {
            }
            pauseTimers();
        } else if (visibility == View.VISIBLE) {
            try {
                Method method = X5WebView.class.getMethod("onResume");
                method.invoke(this);
            } catch (Exception e) {
            }
            resumeTimers();
        }
    }
}
