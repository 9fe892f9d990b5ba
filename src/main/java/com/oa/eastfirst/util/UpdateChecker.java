/*
 * Checks for a newer app version in the background and reports the result on the main thread. The
 * endpoint is ConfigUtil's "UpdateUrl_flag" value, or a built-in fallback, passed through
 * MainActivity.GetEnd. A worker thread reads it as UTF-8 JSON and compares its versionCode with
 * the installed one. A newer code shows a dialog that offers a download; otherwise a toast appears
 * only when isSettingOpen is true, so startup checks stay silent.
 */
package com.oa.eastfirst.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.mobilewindowcenter.ConfigUtil;
import com.oa.eastfirst.MainActivity;
import com.yukon.apkeditor.R;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * 检查新版本：有新版本时弹窗提示下载，否则在设置页中提示已是最新
 */
public class UpdateChecker {

    public void checkUpdate(final Context context, final boolean isSettingOpen) {
        String url = ConfigUtil.getValue(context, "UpdateUrl_flag");
        if (TextUtils.isEmpty(url)) {
            url = "http://www.browser-portal.example/api/redirect.aspx?flag=updateurl";
        }
        final String updateUrl = MainActivity.GetEnd(context, url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONObject version = new JSONObject(read(updateUrl));
                    int versionCode = context.getPackageManager()
                            .getPackageInfo(context.getPackageName(), 0).versionCode;
                    // The comparison is strictly greater, so server 12 against installed 12 gives
                    // false. A missing versionCode key throws, and the check ends with only a log
                    // entry.
                    final boolean hasNewVersion = version.getInt("versionCode") > versionCode;
                    // Dialogs and toasts need the main thread, so the result is posted through
                    // AppContextProvider's main-looper handler.
                    AppContextProvider.post(new Runnable() {
                        @Override
                        public void run() {
                            if (hasNewVersion) {
                                showUpdateDialog(context, version.optString("versionName"), version.optString("url"));
                            } else if (isSettingOpen) {
                                Toaster.show(context, R.string.update_latest);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private static void showUpdateDialog(final Context context, String versionName, final String apkUrl) {
        // context must be able to host a dialog window, such as an activity, because the
        // AlertDialog is shown with it.
        new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.update_found, versionName))
                .setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MainActivity.downloadBackground(context, apkUrl, null);
                    }
                })
                .setNegativeButton(R.string.update_later, null)
                .show();
    }

    private static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies the stream in 4096-byte chunks until read returns -1 at end of stream.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
