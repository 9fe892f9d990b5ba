/*
 * ViewPager that can be built from XML and declares a nested callback interface for receiving
 * MotionEvents.
 */
package com.oa.eastfirst.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class RuleViewPager extends ViewPager {

    public interface OnCustomTouchEventListener {
        void onCustomTouchEvent(MotionEvent event);
    }

    public RuleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
