package com.baidu.platformsdk;

import com.baidu.platformsdk.account.AccountCenter;
import com.baidu.platformsdk.login.LoginInfo;

/**
 * Entry point to the SDK's shared state.
 */
public final class PlatformCore {
    private PlatformCore() {
    }

    /**
     * The uid of the current login, or null when nobody is logged in.
     */
    public static String getUid() {
        // Read once, so a concurrent destroy cannot null it between the check and the read.
        LoginInfo loginInfo = AccountCenter.Holder.INSTANCE.getLoginInfo();
        return loginInfo == null ? null : loginInfo.uid;
    }
}
