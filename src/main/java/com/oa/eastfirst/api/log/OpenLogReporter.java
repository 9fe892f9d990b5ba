/*
 * Sends one fire-and-forget HTTP GET that records an app open. The endpoint is ConfigUtil's
 * "OpenLogUrl_flag" value, or a built-in fallback, passed through MainActivity.GetEnd.
 * AppContextProvider.init must have run first so a context exists.
 */
package com.oa.eastfirst.api.log;

import android.content.Context;
import android.text.TextUtils;

import com.mobilewindowcenter.ConfigUtil;
import com.oa.eastfirst.MainActivity;
import com.oa.eastfirst.util.AppContextProvider;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 上报一次打开日志
 */
public class OpenLogReporter {

    public static void report() {
        Context context = AppContextProvider.getContext();
        String url = ConfigUtil.getValue(context, "OpenLogUrl_flag");
        if (TextUtils.isEmpty(url)) {
            url = "http://www.browser-portal.example/api/redirect.aspx?flag=openlogurl";
        }
        final String logUrl = MainActivity.GetEnd(context, url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(logUrl).openConnection();
                    // Reading the response code is what sends the request; the body is ignored and
                    // failures are only logged.
                    conn.getResponseCode();
                    conn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
