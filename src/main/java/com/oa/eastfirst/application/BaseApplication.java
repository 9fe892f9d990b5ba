/*
 * Process-wide setup plus shared static flags. onCreate first registers the context with
 * AppContextProvider, then caches the version name and device id in statics and records the
 * first-launch time in preferences.
 */
package com.oa.eastfirst.application;

import android.app.Application;

import com.oa.eastfirst.SystemInfoHelper;
import com.oa.eastfirst.util.AppContextProvider;
import com.oa.eastfirst.utils.PrefsUtil;

public class BaseApplication extends Application {

    public static boolean isNightMode = false;
    public static boolean isChangeChannel = false;
    public static boolean mHasPostOpenLog = false;
    public static int sStatusBarHight;
    public static String APPVER = "";
    public static String ime = "";

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextProvider.init(this);
        try {
            APPVER = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        ime = SystemInfoHelper.getDeviceId(this);
        // Written only when the key is absent, so the value stays the first launch time, stored as
        // epoch milliseconds in a string.
        if (PrefsUtil.getString(this, "install_date", null) == null) {
            PrefsUtil.putString(this, "install_date", String.valueOf(System.currentTimeMillis()));
        }
    }
}
