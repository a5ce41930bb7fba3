package com.baidu.gamesdk;

import com.baidu.platformsdk.account.AccountCenter;

/**
 * The SDK as the game sees it.
 */
public final class BDGameSDK {
    private BDGameSDK() {
    }

    /**
     * Releases the SDK's current login and state when the game exits.
     */
    public static void destroy() {
        // Clearing the login makes PlatformCore.getUid and AccountCenter.getAccessToken return
        // null afterwards.
        AccountCenter.Holder.INSTANCE.setLoginInfo(null);
    }
}
