package com.baidu.platformsdk;

import android.app.Activity;

/**
 * The screen on which a guest upgrades to a full account.
 */
public class VisitorBindActivity extends Activity {
    /**
     * The server's IsGuestForbid text from the last login, or null when it sent none.
     */
    public static String isGuestForbid;
}
