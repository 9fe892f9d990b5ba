/*
 * Started service that begins X5 environment initialisation and stops itself once the web view
 * part reports finished, whether or not X5 loaded.
 */
package com.oa.eastfirst;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tencent.smtt.sdk.QbSdk;

/**
 * 首次启动时初始化X5内核，完成后停止
 */
public class FirstLoadingX5Service extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        QbSdk.initX5Environment(getApplicationContext(), new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean isX5Loaded) {
                stopSelf();
            }

            @Override
            public void onCoreInitFinished() {
            }
        });
        // If the process dies before stopSelf, the system does not restart the service to retry.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
