/*
 * Search screen built in code: a keyword field, a hidden search button and a list of earlier
 * keywords. History is kept per search type as a JSON array string in preferences, under
 * "search_history_" plus the type. setSearchType must therefore be called before initView loads
 * history and before search saves it. search moves the keyword to the front without duplicates,
 * saves the list and opens NewsDetailActivity on the search URL.
 */
package com.oa.eastfirst.ui.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.oa.eastfirst.MainActivity;
import com.oa.eastfirst.NewsDetailActivity;
import com.oa.eastfirst.NewsSearchActivity;
import com.oa.eastfirst.adapter.SearchAdapter;
import com.oa.eastfirst.utils.SpHelper;
import com.yukon.apkeditor.R;

import org.json.JSONArray;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页：关键字输入框、搜索按钮和该类型的搜索历史
 */
public class SearchView extends LinearLayout {

    public Button searchButton;
    private final Activity activity;
    private EditText keywordView;
    private SearchAdapter searchAdapter;
    private final List<String> history = new ArrayList<>();
    /**
     * Stays 0 when setSearchType is never called, which means history uses the key
     * search_history_0.
     */
    private int searchType;

    public SearchView(Activity activity) {
        super(activity);
        this.activity = activity;
        setOrientation(VERTICAL);
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public void initView() {
        keywordView = new EditText(activity);
        keywordView.setSingleLine();
        keywordView.setHint(R.string.search_hint);
        searchButton = new Button(activity);
        searchButton.setText(R.string.tab_search);
        searchButton.setVisibility(GONE);
        ListView historyView = new ListView(activity);
        // The adapter wraps this same history list, so later edits to history only need
        // notifyDataSetChanged.
        searchAdapter = new SearchAdapter(activity, history);
        historyView.setAdapter(searchAdapter);
        historyView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                search(history.get(position));
            }
        });
        addView(keywordView);
        addView(searchButton);
        addView(historyView);
        // If the saved value is missing or malformed, the JSONArray constructor throws and the
        // catch leaves history empty.
        try {
            JSONArray saved = new JSONArray(SpHelper.getString(activity, historyKey()));
            for (int i = 0; i < saved.length(); i++) {
                history.add(saved.getString(i));
            }
        } catch (Exception e) {
            // 没有历史
        }
    }

    public SearchAdapter getSearchAdapter() {
        return searchAdapter;
    }

    public String getKeyword() {
        return keywordView.getText().toString().trim();
    }

    /**
     * 关键字放到历史最前（不重复），再打开搜索结果页
     */
    public void search(String keyword) {
        // An empty keyword returns with no history change and no navigation; getKeyword already
        // trims, so a keyword of only spaces also stops here.
        if (keyword.length() == 0) {
            return;
        }
        keywordView.setText(keyword);
        // remove followed by add(0) keeps a single copy; with history [b, a], searching a gives
        // [a, b].
        history.remove(keyword);
        history.add(0, keyword);
        SpHelper.putString(activity, historyKey(), new JSONArray(history).toString());
        searchAdapter.notifyDataSetChanged();
        try {
            Bundle bundle = new Bundle();
            // The keyword is URL-encoded as UTF-8, so "new phone" becomes new+phone. Because it is
            // joined with &, sUrlSearch must already contain a query part.
            bundle.putString("url", MainActivity.sUrlSearch + "&keyword=" + URLEncoder.encode(keyword, "UTF-8"));
            Intent intent = new Intent(activity, NewsDetailActivity.class);
            intent.putExtra("topnewsinfo", bundle);
            // Started for a result with NewsSearchActivity.RESPONSECODE3 as the request code, so
            // the owning activity can react in onActivityResult.
            activity.startActivityForResult(intent, NewsSearchActivity.RESPONSECODE3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String historyKey() {
        return "search_history_" + searchType;
    }
}
