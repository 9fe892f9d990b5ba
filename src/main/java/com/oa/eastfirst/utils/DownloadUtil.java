/*
 * Downloads a URL synchronously on the calling thread into the app's external Downloads directory,
 * with the file named by ApkFiles.getFileName. Cumulative progress is reported after each chunk.
 * The method finishes with one onFinished call that carries the name, the path and the success
 * flag. On failure the file is deleted first.
 */
package com.oa.eastfirst.utils;

import android.content.Context;
import android.os.Environment;

import com.oa.eastfirst.util.ApkFiles;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadUtil {

    public interface DownloadListener {
        void onProgress(int progress, int max, long speed, boolean isPreSuccess);

        void onFinished(String name, String path, boolean isSuccess);
    }

    /**
     * 把url下载到应用的下载目录，文件名见 {@link ApkFiles#getFileName(String)}
     */
    public static void download(Context context, String url, DownloadListener listener) {
        String name = ApkFiles.getFileName(url);
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name);
        boolean success = false;
        long startTime = System.currentTimeMillis();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // The content length is -1 when the server does not send it, so max can be -1 in
            // onProgress.
            int max = conn.getContentLength();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int done = 0;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (listener != null) {
                        // Average bytes per second since the start. Math.max prevents a divide by
                        // zero on a very fast first chunk; for example, 16384 bytes after 200 ms
                        // gives 81920.
                        long speed = done * 1000L / Math.max(1, System.currentTimeMillis() - startTime);
                        listener.onProgress(done, max, speed, true);
                    }
                }
            }
            conn.disconnect();
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including opening the connection, deletes the possibly partial file
            // before onFinished reports false.
            file.delete();
        }
        if (listener != null) {
            listener.onFinished(name, file.getAbsolutePath(), success);
        }
    }
}
