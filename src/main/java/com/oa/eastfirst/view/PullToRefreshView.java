/*
 * A pull-to-refresh container that lays out one content child with an ImageView over it showing a
 * RefreshDrawable. When the content cannot scroll further up, a downward drag past the touch slop
 * is intercepted, and the content is pushed down by half the finger travel, with damping past
 * totalDragDistance. A release beyond that distance starts refreshing and notifies the listener.
 * targetOffsetTop is shared by offsetTarget and onLayout, so a relayout keeps the pulled offset.
 * Before an animation starts, its starting offset and percent are copied into fromOffsetTop and
 * fromDragPercent, which moveSpinner and overshootSpinner interpolate from. While refreshDisabled
 * is true, touches take a separate path that only tells vertical drags from taps.
 */
package com.oa.eastfirst.view;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.nineoldandroids.view.ViewHelper;
import com.oa.eastfirst.application.BaseApplication;

public class PullToRefreshView extends ViewGroup {
    View targetView;
    ImageView refreshView;
    RefreshDrawable refreshDrawable;
    /**
     * The pull in pixels that counts as a full drag: 120dp, so 240 px at density 2.
     */
    int totalDragDistance;
    /**
     * The ratio of half the finger travel to totalDragDistance; it is not clamped, so it can go
     * below 0 or above 1.
     */
    float dragPercent;
    /**
     * The target view's current top, updated by offsetTarget and applied as a shift in onLayout.
     */
    int targetOffsetTop;
    private boolean refreshDisabled;
    /**
     * touchStartY and verticalDragging are used only by the refreshDisabled touch path.
     */
    private float touchStartY;
    private boolean verticalDragging;
    private int touchSlop;
    private final Animation returnToStartAnimation = new ReturnToStartAnimation(this);
    private final Animation refreshingAnimation = new RefreshingAnimation(this);
    private Animation refreshEndAnimation = new RefreshEndAnimation(this);
    private Animation.AnimationListener resetListener = new ResetAnimationListener(this);
    private Interpolator decelerateInterpolator = new DecelerateInterpolator(2f);
    private boolean notifyOnRefresh;
    private boolean isBeingDragged;
    private float initialMotionY;
    private boolean refreshing;
    private OnRefreshListener refreshListener;
    /**
     * The pointer driving the drag; it is set to INVALID_POINTER_ID after an up or cancel.
     */
    private int activePointerId;


    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        float density = context.getResources().getDisplayMetrics().density;
        totalDragDistance = Math.round(120 * density);

        refreshView = new ImageView(context);
        refreshDrawable = new RefreshDrawable(getContext(), this);
        refreshView.setImageDrawable(refreshDrawable);
        // The refresh view is added first and stays hidden until a drag moves the content;
        // ensureTarget skips it when choosing the content child.
        addView(refreshView);

        refreshView.setVisibility(View.GONE);

        setWillNotDraw(false);
        setChildrenDrawingOrderEnabled(true);

        // Night mode is read once here; it must be called again when the mode changes.
        applyNightMode();
    }

    public void applyNightMode() {
        if(BaseApplication.isNightMode) {
            ViewHelper.setAlpha(refreshView, 0.8f);
        } else {
            ViewHelper.setAlpha(refreshView, 1.0f);
        }
    }

    public int getTotalDragDistance() {
        return totalDragDistance;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ensureTarget();

        if (targetView == null) {
            return;
        }
        // Both children are measured to exactly the content box, for example a width of 1080 with
        // 16 padding on each side gives 1048.
        int contentWidthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingRight() - getPaddingLeft(), MeasureSpec.EXACTLY);
        int contentHeightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        targetView.measure(contentWidthSpec, contentHeightSpec);
        refreshView.measure(contentWidthSpec, contentHeightSpec);
    }

    /**
     * Keeps the last non-refresh child, since the loop does not break. Once set, it is never
     * chosen again.
     */
    private void ensureTarget() {
        if (targetView == null) {
            if (getChildCount() > 0) {

                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (child != refreshView) {
                        targetView = child;
                    }
                }
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // No pull starts while the content can still scroll up or a refresh is running, so normal
        // scrolling wins.
        if (!isEnabled() || canChildScrollUp() || refreshing) {
            return false;
        }
        final int action = MotionEventCompat.getActionMasked(ev);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A zero offset does not move anything, but it refreshes targetOffsetTop from the
                // target's real top.
                offsetTarget(0, true);
                activePointerId = MotionEventCompat.getPointerId(ev, 0);
                isBeingDragged = false;
                final float initialMotionY = getPointerY(ev, activePointerId);
                if (initialMotionY == -1) {
                    return false;
                }
                this.initialMotionY = initialMotionY;
                break;

            case MotionEvent.ACTION_MOVE:
                if (activePointerId == MotionEvent.INVALID_POINTER_ID) {
                    return false;
                }
                final float y = getPointerY(ev, activePointerId);
                if (y == -1) {
                    return false;
                }
                final float yDiff = y - this.initialMotionY;

                // Only downward travel starts a drag: with a slop of 16 and a start at 200, a y of
                // 217 gives 17 and begins dragging, while upward movement never does.
                if (yDiff > touchSlop && !isBeingDragged) {
                    isBeingDragged = true;
                }
                break;

            case MotionEventCompat.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isBeingDragged = false;
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                break;
        }

        // Once true, later events of the gesture are delivered to onTouchEvent instead of the
        // children.
        return isBeingDragged;
    }

    public void setRefreshDisable(boolean refreshDisabled) {
        this.refreshDisabled = refreshDisabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isVerticalDrag = false;
        if(refreshDisabled) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // This path only tells vertical drags (more than 15 px of raw Y from the
                    // press, in either direction) from taps, and consumes a release after a drag.
                    refreshView.setVisibility(View.VISIBLE);
                    touchStartY = event.getRawY();
                    verticalDragging = false;
                    return super.onTouchEvent(event);
                case MotionEvent.ACTION_MOVE:
                    verticalDragging = Math.abs(event.getRawY() - touchStartY) > 15;
                    isVerticalDrag = verticalDragging;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (verticalDragging) {
                        isVerticalDrag = true;
                    } else {
                        isVerticalDrag = super.onTouchEvent(event);
                    }
                    break;
                default:
                    isVerticalDrag = verticalDragging;
                    break;
            }
        } else {
            // Touches that were not intercepted as a pull get the default ViewGroup handling.
            if (!isBeingDragged) {
                return super.onTouchEvent(event);
            }

            final int action = MotionEventCompat.getActionMasked(event);

            switch (action) {
                case MotionEventCompat.ACTION_POINTER_DOWN:
                    final int pointerIndex = MotionEventCompat.getActionIndex(event);
                    // A new finger takes over the drag, but initialMotionY is kept from the first
                    // press.
                    activePointerId = MotionEventCompat.getPointerId(event, pointerIndex);
                    break;

                case MotionEventCompat.ACTION_POINTER_UP:
                    onSecondaryPointerUp(event);
                    break;

                case MotionEvent.ACTION_MOVE:
                    final int activePointerIndex = MotionEventCompat.findPointerIndex(event, activePointerId);
                    if (activePointerIndex < 0) {
                        return false;
                    }

                    if (refreshView.getVisibility() != View.VISIBLE) {
                        refreshView.setVisibility(View.VISIBLE);
                    }

                    final float y = MotionEventCompat.getY(event, activePointerIndex);
                    // Only half of the finger travel counts as pull: with totalDragDistance 240
                    // and a start at 100, a y of 300 gives 100 px, a percent of about 0.42, and no
                    // tension.
                    final float overScrollTop = (y - initialMotionY) * 0.5f;
                    dragPercent = overScrollTop / totalDragDistance;
                    float boundedDragPercent = Math.min(1f, Math.max(0f, dragPercent));

                    float extraOS = overScrollTop - totalDragDistance;

                    float slingshotDist = totalDragDistance;

                    // 超出拖动距离后的阻尼效果
                    float tensionSlingshotPercent = Math.max(0, Math.min(extraOS, slingshotDist * 2) / slingshotDist);
                    float tensionPercent = (float) ((tensionSlingshotPercent / 4) - Math.pow((tensionSlingshotPercent / 4), 2)) * 2f;

                    float extraMove = slingshotDist * tensionPercent / 2;
                    int targetY = (int) ((slingshotDist * boundedDragPercent) + extraMove);

                    // The drawable gets the unclamped percent, so it can show values beyond full.
                    refreshDrawable.setPercent(dragPercent);

                    // Moves by the difference between targetY and the current top, so the content
                    // lands at targetY.
                    offsetTarget(targetY - targetOffsetTop, true);
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (activePointerId != MotionEvent.INVALID_POINTER_ID) {
                        final float releaseOverScrollTop = (MotionEventCompat.getY(event, MotionEventCompat.findPointerIndex(event, activePointerId)) - initialMotionY) * 0.5f;
                        isBeingDragged = false;
                        // With totalDragDistance 240, the finger must end more than 480 px below
                        // the press; notify is true, so the listener runs.
                        if (releaseOverScrollTop > totalDragDistance) {
                            setRefreshState(true, true);
                        } else {
                            refreshing = false;
                            animateOffsetToStart(returnToStartAnimation);
                        }

                        activePointerId = MotionEvent.INVALID_POINTER_ID;
                    }
                    // The gesture ends here for both outcomes; the next press goes through
                    // onInterceptTouchEvent again.
                    return false;
                default:
                    break;
            }

            isVerticalDrag = true;
        }
        return isVerticalDrag;
    }

    private void animateOffsetToStart(Animation animation) {
        // The starting point is captured before the animation starts, since moveSpinner and
        // overshootSpinner interpolate from these fields.
        fromOffsetTop = targetOffsetTop;
        fromDragPercent = dragPercent;

        // Duration scales with how far the pull went: a percent of 0.5 gives 350 ms, and a percent
        // of 0 gives an immediate finish.
        long duration = (long) Math.abs((700 * fromDragPercent));

        animation.reset();
        animation.setDuration(duration);
        animation.setInterpolator(decelerateInterpolator);
        animation.setAnimationListener(resetListener);
        // The animation runs on refreshView; clearing it first stops any animation still running
        // there.
        refreshView.clearAnimation();
        refreshView.startAnimation(animation);
    }

    private void startRefresh() {
        fromOffsetTop = targetOffsetTop;
        fromDragPercent = dragPercent;
        refreshingAnimation.reset();
        refreshingAnimation.setDuration(2350);
        refreshingAnimation.setInterpolator(decelerateInterpolator);

        refreshView.clearAnimation();
        refreshView.startAnimation(refreshingAnimation);

        if (refreshing) {
            refreshDrawable.start();
            // notifyOnRefresh is true only for a refresh started by a user release, so
            // setRefreshing never calls the listener.
            if (notifyOnRefresh && refreshListener != null) {
                refreshListener.onRefresh();
            }
        } else {
            refreshDrawable.stop();
            animateOffsetToStart(returnToStartAnimation);
        }

        // Records the content's top after the animation starts, so the next layout keeps that
        // offset.
        targetOffsetTop = targetView.getTop();
    }

    float fromDragPercent;
    int fromOffsetTop;

    void moveSpinner(float interpolatedTime) {
        // Offset and percent shrink linearly in interpolated time toward zero: fromOffsetTop 240
        // at time 0.25 gives 180, and a percent of 1 becomes 0.75.
        int targetY = fromOffsetTop - (int) (fromOffsetTop * interpolatedTime);
        float targetPercent = fromDragPercent * (1.0f - interpolatedTime);
        int offset = targetY - targetView.getTop();
        dragPercent = targetPercent;
        refreshDrawable.setPercent(dragPercent);
        // Passes the difference from the current top, because offsetTarget moves relative to where
        // the view is.
        offsetTarget(offset, false /* requires update */);
    }

    final void overshootSpinner(float interpolatedTime) {
        int targetY = fromOffsetTop - (int) (fromOffsetTop * interpolatedTime);
        // The offset falls to zero as in moveSpinner, but the percent grows, reaching twice
        // fromDragPercent at time 1.
        float targetPercent = fromDragPercent * (1.0f + interpolatedTime);
        int offset = targetY - targetView.getTop();
        dragPercent = targetPercent;
        refreshDrawable.setPercent(dragPercent);
        offsetTarget(offset, false /* requires update */);
    }

    /**
     * For callers outside touch handling; the listener is never notified from here.
     */
    public void setRefreshing(boolean refreshing) {
        if (this.refreshing != refreshing) {
            setRefreshState(refreshing, false /* notify */);
        }
    }

    public void setRefreshState(boolean refreshing, boolean notify) {
        // Repeated calls with the same state do nothing, so an animation already running is not
        // restarted.
        if (this.refreshing != refreshing) {
            this.notifyOnRefresh = notify;

            // startRefresh and the end animation use targetView, so it must be resolved before
            // them.
            ensureTarget();
            this.refreshing = refreshing;
            if (this.refreshing) {
                refreshDrawable.setPercent(1f);
                startRefresh();
            } else {
                // Stopping marks the drawable as ending and slides the content back with
                // refreshEndAnimation.
                refreshDrawable.setEndOfRefreshing(true);
                animateOffsetToStart(refreshEndAnimation);
            }
        }
    }


    private void onSecondaryPointerUp(MotionEvent ev) {
        final int pointerIndex = MotionEventCompat.getActionIndex(ev);
        final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
        if (pointerId == activePointerId) {
            // The drag moves to whichever of the first two pointers is not lifting: lifting index
            // 0 hands it to index 1, and any other index hands it to index 0.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            activePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
        }
    }

    private float getPointerY(MotionEvent ev, int activePointerId) {
        final int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
        if (pointerIndex < 0) {
            // -1 signals that the pointer is not in this event; both callers treat it as a reason
            // not to intercept.
            return -1;
        }
        return MotionEventCompat.getY(ev, pointerIndex);
    }

    private void offsetTarget(int offset, boolean requiresUpdate) {

        // The content and the drawable's bounds move by the same amount, so the indicator follows
        // the pull.
        targetView.offsetTopAndBottom(offset);
        refreshDrawable.offsetTopAndBottom(offset);

        // Storing the resulting top lets onLayout reposition the content at the same offset after
        // a relayout.
        targetOffsetTop = targetView.getTop();

        // Only older platform versions need an explicit invalidate after offsetTopAndBottom.
        if (requiresUpdate && Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            invalidate();
        }
    }

    private boolean canChildScrollUp() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (targetView instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) targetView;
                // Before Ice Cream Sandwich a list counts as scrolled if its first visible item is
                // past position 0, or its first child starts above the top padding.
                return absListView.getChildCount() > 0
                        && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0)
                        .getTop() < absListView.getPaddingTop());
            } else {
                return targetView.getScrollY() > 0;
            }
        } else {
            // A direction of -1 asks whether the content can scroll toward its top.
            return ViewCompat.canScrollVertically(targetView, -1);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        ensureTarget();

        if (targetView == null) {
            return;
        }
        final int height = getMeasuredHeight();
        final int width = getMeasuredWidth();
        final int left = getPaddingLeft();
        final int top = getPaddingTop();
        final int right = getPaddingRight();
        final int bottom = getPaddingBottom();
        try {
            if (targetView != null) {
                // The content is shifted down by targetOffsetTop, while the refresh view always
                // fills the unshifted content box.
                targetView.layout(left, top + targetOffsetTop, left + width - right, top + height - bottom + targetOffsetTop);
            }
            if (refreshView != null) {
                refreshView.layout(left, top, left + width - right, top + height - bottom);
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * onRefresh runs from startRefresh only when a refresh begins from a user release.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }
}
