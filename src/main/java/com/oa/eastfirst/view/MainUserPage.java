/*
 * Pull-to-refresh page with a three-column grid of bookmark titles. initData reloads bookmarks
 * from WebsiteDao and refills the adapter. A pull runs the same load and then ends the refresh.
 * Tapping a cell opens that bookmark's URL in MainActivity and finishes the host activity.
 */
package com.oa.eastfirst.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.oa.eastfirst.MainActivity;
import com.oa.eastfirst.db.WebsiteDao;
import com.oa.eastfirst.domain.WebsiteInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的页面：书签网格，下拉刷新重新读取书签
 */
public class MainUserPage extends PullToRefreshView implements PullToRefreshView.OnRefreshListener,
        AdapterView.OnItemClickListener {

    private final NoScrollGridView gridView;
    private final ArrayAdapter<String> adapter;
    /**
     * Kept in the same order as the adapter's titles, so a grid position indexes the matching
     * bookmark.
     */
    private List<WebsiteInfo> bookmarks = new ArrayList<>();

    public MainUserPage(Context context) {
        super(context, null);
        gridView = new NoScrollGridView(context);
        gridView.setNumColumns(3);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        addView(gridView);
        setOnRefreshListener(this);
    }

    public void initData() {
        bookmarks = new WebsiteDao(getContext(), true).findAll();
        adapter.clear();
        for (WebsiteInfo info : bookmarks) {
            adapter.add(info.getTitle());
        }
    }

    @Override
    public void onRefresh() {
        initData();
        setRefreshing(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Needs MainActivity.mContext to be set and a host context that is an Activity.
        MainActivity.mContext.openUrl(bookmarks.get(position).getUrl());
        ((Activity) getContext()).finish();
    }
}
