/*
 * Static holder of the application context and a main-thread Handler, plus small window helpers.
 * init must run first, as BaseApplication.onCreate does, or getContext returns null. post lets
 * background threads, such as UpdateChecker's, hand work to the main thread.
 */
package com.oa.eastfirst.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.oa.eastfirst.MainActivity;

public class AppContextProvider {

    private static Context sContext;
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void init(Context context) {
        // Keeps the application context rather than the passed one, so no activity is held after
        // its lifetime.
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static void post(Runnable runnable) {
        sHandler.post(runnable);
    }

    public static void initWindowBackground(Activity activity, int resId, boolean isNightMode) {
        activity.getWindow().setBackgroundDrawableResource(
                isNightMode ? com.yukon.apkeditor.R.color.night_tab_background : resId);
    }

    public static void initStatusBar(Activity activity) {
        if (MainActivity.mContext != null) {
            MainActivity.mContext.initSystemBar(activity);
        }
    }
}
