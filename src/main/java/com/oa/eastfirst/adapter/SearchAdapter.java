/*
 * ArrayAdapter over the caller's history list, one platform single-line item per string; list
 * changes show after notifyDataSetChanged.
 */
package com.oa.eastfirst.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * 搜索历史列表
 */
public class SearchAdapter extends ArrayAdapter<String> {

    public SearchAdapter(Context context, List<String> history) {
        super(context, android.R.layout.simple_list_item_1, history);
    }
}
