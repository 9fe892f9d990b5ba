/*
 * Process-wide map from a download URL to its recorded Content-Disposition text, which is read
 * when naming the downloaded file. ConcurrentHashMap lets saves and lookups run on different
 * threads.
 */
package com.oa.eastfirst.util;

import android.net.Uri;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 记录下载链接的Content-Disposition，下载时据此取文件名
 */
public class ApkFiles {

    private static final Map<String, String> sDispositions = new ConcurrentHashMap<>();

    public static void saveContentDisposition(String url, String disposition) {
        sDispositions.put(url, disposition);
    }

    /**
     * 文件名取自Content-Disposition的filename（它以List的toString传来，带方括号），没有则取链接的最后一段
     */
    public static String getFileName(String url) {
        String disposition = sDispositions.get(url);
        if (disposition != null) {
            int start = disposition.indexOf("filename=");
            if (start >= 0) {
                // Takes the text after filename= up to the first ; or ]. For example, [attachment;
                // filename="a.apk"] gives "a.apk", and trimming and quote removal then give a.apk.
                String name = disposition.substring(start + "filename=".length()).split("[;\\]]")[0];
                name = name.trim().replace("\"", "");
                if (name.length() > 0) {
                    return name;
                }
            }
        }
        // Fallback to the URL's last path segment, which is null for a URL with no path.
        return Uri.parse(url).getLastPathSegment();
    }
}
