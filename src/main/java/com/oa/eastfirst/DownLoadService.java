/*
 * Bound service that starts a new thread for each download task and passes the URL and listener to
 * DownloadUtil.download. Clients bind, cast the binder to DownLoadBinder, call getService and then
 * addTask. Listener callbacks therefore arrive on the worker thread, not the main thread.
 */
package com.oa.eastfirst;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.oa.eastfirst.utils.DownloadUtil;

/**
 * 后台下载服务，每个任务一个线程
 */
public class DownLoadService extends Service {

    public class DownLoadBinder extends Binder {
        public DownLoadService getService() {
            return DownLoadService.this;
        }
    }

    private final DownLoadBinder binder = new DownLoadBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void addTask(final String url, final DownloadUtil.DownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DownloadUtil.download(DownLoadService.this, url, listener);
            }
        }).start();
    }
}
