/*
 * Shows a full-screen X5WebView that loads the url string from the "topnewsinfo" bundle extra,
 * which callers such as SearchView must supply.
 */
package com.oa.eastfirst;

import android.os.Bundle;

import com.oa.eastfirst.base.BaseXINActivity;
import com.oa.eastfirst.ui.widget.X5WebView;

/**
 * 新闻详情：在网页中打开topnewsinfo的url
 */
public class NewsDetailActivity extends BaseXINActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        X5WebView webView = new X5WebView(this, null);
        setContentView(webView);
        webView.loadUrl(getIntent().getBundleExtra("topnewsinfo").getString("url"));
    }
}
