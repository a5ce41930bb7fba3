package com.baidu.platformsdk.utils;

import android.content.Context;

/**
 * Real-name authentication settings kept on the device.
 */
public final class RealNameUtils {
    private RealNameUtils() {
    }

    /**
     * The real-name authentication version set on this device, 0 when none is set.
     */
    public static int getAuthVersion(Context context) {
        // The file and key names must match wherever this version is written.
        return context.getSharedPreferences("bdp_settings", Context.MODE_PRIVATE).getInt("realNameAuthVer", 0);
    }
}
