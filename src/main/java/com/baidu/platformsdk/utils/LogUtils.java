package com.baidu.platformsdk.utils;

import android.util.Log;

/**
 * The SDK's debug log.
 */
public final class LogUtils {
    private static final String TAG = "BaiduPlatformSDK";

    private LogUtils() {
    }

    public static void d(String tag, String msg) {
        // valueOf turns a null msg into "null", because Log.d throws on a null message.
        Log.d(tag, String.valueOf(msg));
    }

    /**
     * Logs the method that calls it.
     */
    public static void trace() {
        // Index 0 is trace itself, so index 1 is its caller.
        Log.d(TAG, new Throwable().getStackTrace()[1].toString());
    }
}
