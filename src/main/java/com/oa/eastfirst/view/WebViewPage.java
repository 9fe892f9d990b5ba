/*
 * Builds a page made of a ScrollWebView with a title bar laid over its top, and the bar's text
 * follows the loaded page's title. The constructor hands the title bar and sizes to the web view
 * through its fields. It then uses the web view's maxScrollOffset both as the bar's height and as
 * the web view's starting downward shift, so the page begins just below the bar. Link clicks pass
 * through PageClient, which checks links with a download suffix on a background thread before
 * loading them. PageClient also drives the activity's loading animation at page start and finish.
 */
package com.oa.eastfirst.view;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.oa.eastfirst.MainActivity;
import com.oa.eastfirst.util.AppContextProvider;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 网页页：可随网页滑动隐藏的标题栏和网页
 */
public class WebViewPage {

    private final MainActivity activity;
    private final RelativeLayout view;
    private final ScrollWebView webView;
    private final TextView titleView;

    public WebViewPage(MainActivity activity) {
        this.activity = activity;
        view = new RelativeLayout(activity);
        webView = new ScrollWebView(activity, null);
        webView.setWebViewPage(this);
        webView.setWebViewClient(new PageClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                titleView.setText(title);
            }
        });
        // Registered so that a long press on the web view opens the activity's context menu.
        activity.registerForContextMenu(webView);

        RelativeLayout headerLayout = new RelativeLayout(activity);
        headerLayout.setBackgroundColor(activity.getResources().getColor(com.yukon.apkeditor.R.color.bg_titlebar));
        titleView = new TextView(activity);
        titleView.setTextColor(Color.WHITE);
        titleView.setSingleLine();
        titleView.setGravity(Gravity.CENTER);
        headerLayout.addView(titleView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        webView.initHeight = RelativeLayout.LayoutParams.MATCH_PARENT;
        webView.headerLayout = headerLayout;
        webView.secondaryView = webView;
        view.addView(webView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // Added after the web view, so the RelativeLayout draws the bar on top of it.
        view.addView(headerLayout, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, webView.maxScrollOffset));
        // Shifts the web view down by the bar's height so that, at rest, the bar does not cover
        // the page's top.
        ViewHelper.setTranslationY(webView, webView.maxScrollOffset);
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public View getView() {
        return view;
    }

    public ScrollWebView getWebView() {
        return webView;
    }

    /**
     * 以下载文件后缀结尾的链接先在后台判断是否下载，不是下载才在本页打开
     */
    private class PageClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            // Each suffix is compared against the lowercased URL, and the first match decides, so
            // at most one check thread starts per link.
            for (String end : MainActivity.end_files) {
                if (url.toLowerCase().endsWith(end)) {
                    // isDownloadUrl runs on a new thread, off the calling thread. When it returns
                    // false, the load is posted back through AppContextProvider.post and the link
                    // opens in this page. When it returns true, this client loads nothing.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (!MainActivity.isDownloadUrl(activity, url)) {
                                AppContextProvider.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        view.loadUrl(url);
                                    }
                                });
                            }
                        }
                    }).start();
                    // Returning true at once keeps the web view from loading the link itself while
                    // the check runs; any load happens later from the posted runnable.
                    return true;
                }
            }
            // Links with no matching suffix are left to the web view to load as usual.
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            activity.startLoadingAnim();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            activity.stopLoadingAnim();
        }
    }
}
