/*
 * Base for the app's Robolectric tests. Before each test it starts a fresh stub portal serving a
 * one-file report.zip and writes the portal's redirect URLs into the app's "config" preferences.
 * It also clears the open-log flag and binds DownLoadService, so that launch() then starts
 * MainActivity from its launcher intent against that portal. Helpers read the URL the inner web
 * view last loaded, locate files in the app's Downloads directory, and poll the main looper until
 * work posted from background threads has arrived.
 */
package com.oa.eastfirst;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import com.oa.eastfirst.application.BaseApplication;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import portal.PortalServer;

/** Starts the app from its launcher entry with ConfigUtil's URLs pointed at a stub portal on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final byte[] REPORT = "zip bytes".getBytes();
    static PortalServer portal;

    /** A fresh stub portal whose latest build has versionCode, with ConfigUtil's URLs pointed at it. */
    static void startPortal(int versionCode) throws Exception {
        // A portal left by an earlier test or call is stopped first, so at most one portal from
        // this class runs at a time.
        if (portal != null) {
            portal.stop();
        }
        File report = new File(Files.createTempDirectory("portal").toFile(), "report.zip");
        Files.write(report.toPath(), REPORT);
        portal = new PortalServer(0, versionCode, "2.0", new ArrayList<>(Arrays.asList(report)));
        for (String flag : Arrays.asList("Update", "OpenLog", "Find", "Search")) {
            // Points four config keys at the portal; for "Update" this writes UpdateUrl_flag as
            // baseUrl + "/api/redirect.aspx?flag=updateurl".
            setConfig(flag + "Url_flag", portal.baseUrl() + "/api/redirect.aspx?flag=" + flag.toLowerCase() + "url");
        }
    }

    @Before
    public void startPortalAndBindings() throws Exception {
        startPortal(1);
        // Reset because the flag is static and would otherwise carry over from an earlier test in
        // the same process.
        BaseApplication.mHasPostOpenLog = false;
        // The host binds services; here the test hands bindService the real DownLoadService.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DownLoadService.class), Robolectric.setupService(DownLoadService.class).onBind(null));
    }

    @AfterClass
    public static void stopPortal() throws Exception {
        portal.stop();
        portal = null;
    }

    static void setConfig(String key, String value) {
        // commit() writes synchronously, so the value is in place before the activity launches and
        // reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE)
                .edit().putString(key, value).commit();
    }

    static ActivityController<MainActivity> controller;

    static MainActivity launch() {
        Context app = RuntimeEnvironment.getApplication();
        // Uses the manifest's launcher entry, the same intent a home screen would send.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        return controller.get();
    }

    static WebView innerWebView(MainActivity activity) {
        // The activity's web view is unwrapped with getView() and cast to the platform WebView, so
        // Robolectric's ShadowWebView can be used on it.
        return (WebView) activity.getWebView().getView();
    }

    static String loadedUrl(MainActivity activity) {
        return shadowOf(innerWebView(activity)).getLastLoadedUrl();
    }

    static File downloaded(String name) {
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name);
    }

    /** Runs the main looper until check holds, for work that comes back from a background thread. */
    static void waitFor(java.util.concurrent.Callable<Boolean> check) throws Exception {
        // Checks before each round, then sleeps 25 ms and runs queued main-looper tasks. After 200
        // rounds, about 5 seconds, it returns without failing, so callers assert afterwards.
        for (int i = 0; i < 200 && !check.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
