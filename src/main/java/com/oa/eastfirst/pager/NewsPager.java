/*
 * Holds the channel tab strip, its parent view and the channel pager so other code can reach all
 * three together. refresh rebuilds the pager's pages only when told the channel list changed.
 */
package com.oa.eastfirst.pager;

import android.view.View;

import com.oa.eastfirst.ui.widget.RuleViewPager;
import com.oa.eastfirst.ui.widget.viewpagerindicator.TabPageIndicator;

/**
 * 新闻页：频道标签和频道页
 */
public class NewsPager {

    private final View tabParent;
    private final TabPageIndicator tabIndicator;
    private final RuleViewPager viewPager;

    public NewsPager(View tabParent, TabPageIndicator tabIndicator, RuleViewPager viewPager) {
        this.tabParent = tabParent;
        this.tabIndicator = tabIndicator;
        this.viewPager = viewPager;
    }

    public View getTabParent() {
        return tabParent;
    }

    public TabPageIndicator getTabIndicator() {
        return tabIndicator;
    }

    public RuleViewPager getViewPager() {
        return viewPager;
    }

    /**
     * 频道变化后重新加载频道页
     */
    public void refresh(boolean isChannelChanged) {
        // Does nothing when the pager has no adapter yet, so calling refresh before an adapter is
        // set has no effect.
        if (isChannelChanged && viewPager.getAdapter() != null) {
            viewPager.getAdapter().notifyDataSetChanged();
        }
    }
}
