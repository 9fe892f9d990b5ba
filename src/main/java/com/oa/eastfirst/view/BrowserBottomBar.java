/*
 * Builds a four-tab bottom bar of equal-width text views and routes taps on them. Each tab's tag
 * holds its index. The first two tabs pass a MainActivity URL to the Callback, and the third and
 * fourth start the search and mine activities. Every tap then marks the tapped tab as selected.
 * setCallback must be called before either of the first two tabs is tapped.
 */
package com.oa.eastfirst.view;

import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oa.eastfirst.MainActivity;
import com.oa.eastfirst.MineActivity;
import com.oa.eastfirst.NewsSearchActivity;
import com.yukon.apkeditor.R;

/**
 * 底部栏：学习、发现、搜索、我的
 */
public class BrowserBottomBar implements View.OnClickListener {

    public interface Callback {
        void openUrl(String url);
    }

    /**
     * The order here sets each tab's index, and so which branch in onClick handles it.
     */
    private static final int[] TAB_NAMES = {R.string.tab_study, R.string.tab_find, R.string.tab_search, R.string.tab_mine};

    private final MainActivity activity;
    private final LinearLayout view;
    private Callback callback;

    public BrowserBottomBar(MainActivity activity) {
        this.activity = activity;
        view = new LinearLayout(activity);
        view.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < TAB_NAMES.length; i++) {
            TextView tab = new TextView(activity);
            tab.setText(TAB_NAMES[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTag(i);
            tab.setOnClickListener(this);
            // Width 0 with weight 1 splits the bar into four equal parts.
            view.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public View getView() {
        return view;
    }

    public void setSelectedIndex(int index) {
        for (int i = 0; i < view.getChildCount(); i++) {
            TextView tab = (TextView) view.getChildAt(i);
            tab.setSelected(i == index);
            // Only the selected tab gets the title bar colour; every other tab returns to the
            // normal tab colour.
            tab.setTextColor(activity.getResources().getColor(i == index ? R.color.bg_titlebar : R.color.tab_normal));
        }
    }

    @Override
    public void onClick(View tab) {
        int index = (Integer) tab.getTag();
        if (index == 0) {
            callback.openUrl(MainActivity.sUrlStudy);
        } else if (index == 1) {
            callback.openUrl(MainActivity.sUrlFind);
        } else if (index == 2) {
            activity.startActivity(new Intent(activity, NewsSearchActivity.class));
        } else {
            activity.startActivity(new Intent(activity, MineActivity.class));
        }
        // Also runs for the activity tabs, so the search or mine tab is highlighted even though
        // another screen opened.
        setSelectedIndex(index);
    }
}
