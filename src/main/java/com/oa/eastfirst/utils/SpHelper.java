/*
 * Thin wrapper over PrefsUtil; its getString returns an empty string, not null, for a missing key.
 */
package com.oa.eastfirst.utils;

import android.content.Context;

public class SpHelper {

    public static String getString(Context context, String key) {
        return PrefsUtil.getString(context, key, "");
    }

    public static void putString(Context context, String key, String value) {
        PrefsUtil.putString(context, key, value);
    }
}
