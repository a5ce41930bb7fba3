/*
 * Counts each event name in a private preferences file keyed by that name, and writes one debug
 * log line for each event.
 */
package com.baidu.platformsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts the SDK's events on the device and logs each one.
 */
public final class StatisticsManager {
    private final SharedPreferences counts;

    private StatisticsManager(Context context) {
        counts = context.getApplicationContext().getSharedPreferences("bdp_statistics", Context.MODE_PRIVATE);
    }

    public static StatisticsManager getInstance(Context context) {
        return new StatisticsManager(context);
    }

    /**
     * An absent name counts from 0, so an event reported twice holds 2; the log line follows once
     * the new count is queued.
     */
    public void onEvent(String event) {
        counts.edit().putInt(event, counts.getInt(event, 0) + 1).apply();
        LogUtils.d("BaiduPlatformSDK", "event " + event);
    }
}
