package com.baidu.platform.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's flags and values kept on the device.
 */
public final class PreferenceStore {
    private final SharedPreferences prefs;

    private PreferenceStore(Context context) {
        // The application context is kept so that a passed activity is not held; every instance
        // uses the same file.
        prefs = context.getApplicationContext().getSharedPreferences("bdp_prefs", Context.MODE_PRIVATE);
    }

    public static PreferenceStore getInstance(Context context) {
        // A new wrapper on each call; all of them share one file, so nothing is cached here.
        return new PreferenceStore(context);
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        // apply writes in the background, but a read right after already sees the new value.
        prefs.edit().putBoolean(key, value).apply();
    }

    /** The text stored under key, or "" when none is. */
    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
