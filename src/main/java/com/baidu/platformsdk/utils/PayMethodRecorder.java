/*
 * Keeps a use count for each pay method in a private preferences file; each getInstance call
 * builds a new object, but all of them share that file through the application context.
 */
package com.baidu.platformsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts on the device how often each pay method is used.
 */
public final class PayMethodRecorder {
    private final SharedPreferences counts;

    private PayMethodRecorder(Context context) {
        counts = context.getApplicationContext().getSharedPreferences("bdp_pay_methods", Context.MODE_PRIVATE);
    }

    public static PayMethodRecorder getInstance(Context context) {
        return new PayMethodRecorder(context);
    }

    /**
     * Reads the method's count, 0 when absent, and writes it back one higher: the first record of
     * a method stores 1, the next stores 2.
     */
    public void record(String method) {
        counts.edit().putInt(method, counts.getInt(method, 0) + 1).apply();
    }
}
