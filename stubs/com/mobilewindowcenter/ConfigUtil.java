/*
 * Stand-in for the maker's config library (com.mobilewindowcenter), which is not served: it reads
 * the app's "config" preferences, so a setting can point the portal URLs at another server.
 */
package com.mobilewindowcenter;

import android.content.Context;

public class ConfigUtil {

    /** The value stored under key in the "config" preferences, "" when unset. */
    public static String getValue(Context context, String key) {
        return context.getSharedPreferences("config", Context.MODE_PRIVATE).getString(key, "");
    }
}
