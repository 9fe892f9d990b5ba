/*
 * Reads the device's ANDROID_ID secure setting; the constructor keeps nothing, so the static
 * method does all the work.
 */
package com.oa.eastfirst;

import android.content.Context;
import android.provider.Settings;

public class SystemInfoHelper {

    public SystemInfoHelper(Context context) {
    }

    /**
     * 设备号（ANDROID_ID），取不到时为空串
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
