/*
 * Opens a notification's news item: it takes the "topnewsinfo" bundle from the launch intent,
 * increments the "is_first_open_notify" counter, and forwards the same bundle to
 * NewsDetailActivity. It then finishes itself, so it never shows its own screen. MainActivity
 * resets that counter to 0 when it is destroyed.
 */
package com.oa.eastfirst;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import com.oa.eastfirst.base.BaseXINActivity;
import com.oa.eastfirst.util.AppContextProvider;
import com.oa.eastfirst.utils.PrefsUtil;

@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
public class NotifyNewsDetailActivity extends BaseXINActivity {

    private String url;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openNewsDetail();
    }

    /**
     * 打开新闻详情
     */
    private void openNewsDetail() {
        // The bundle is required; without the extra, the read of url throws.
        Bundle bundle = getIntent().getBundleExtra("topnewsinfo");
        url = bundle.getString("url");
        type = bundle.getString("type");
        System.out.println("tttt=" + type);
        Intent intent = new Intent(this, NewsDetailActivity.class);
        // Read, increment and write back: for example, a stored 2 becomes 3.
        int times_first_open_notify = PrefsUtil.getInt(AppContextProvider.getContext(), "is_first_open_notify", 0);
        times_first_open_notify += 1;
        PrefsUtil.putInt(AppContextProvider.getContext(), "is_first_open_notify", times_first_open_notify);
        intent.putExtra("topnewsinfo", bundle);
        startActivity(intent);
        finish();
    }
}
