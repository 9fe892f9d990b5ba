/*
 * Horizontally scrolling container used as the channel tab strip; it adds only the XML-inflation
 * constructor to HorizontalScrollView.
 */
package com.oa.eastfirst.ui.widget.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 频道标签栏
 */
public class TabPageIndicator extends HorizontalScrollView {

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
