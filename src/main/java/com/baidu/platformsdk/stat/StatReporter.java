/*
 * Turns a StatEvent into a counter bump on the device: id 7 becomes the key "stat_7", which
 * StatisticsManager then counts.
 */
package com.baidu.platformsdk.stat;

import android.content.Context;

import com.baidu.platformsdk.utils.StatisticsManager;

/**
 * Reports stat events through the SDK's statistics.
 */
public final class StatReporter {
    private StatReporter() {
    }

    public static void report(Context context, StatEvent event) {
        StatisticsManager.getInstance(context).onEvent(event.name);
    }
}
