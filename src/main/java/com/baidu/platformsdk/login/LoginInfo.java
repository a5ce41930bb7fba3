/*
 * Carries one login's user data. update installs this very object as the current login in
 * AccountCenter, so later reads such as PlatformCore.getUid see its fields.
 */
package com.baidu.platformsdk.login;

import android.content.Context;

import com.baidu.platformsdk.account.AccountCenter;

/**
 * What a login request learns about the logged-in user.
 */
public final class LoginInfo {
    public String uid;
    public String userName;
    public String displayName;
    public String loginName;
    public boolean hasPhoneNum;
    public String accessToken;
    public String baiduAccessToken;
    public String baiduOauthId;
    public String ueda;
    public boolean isGuest;
    public boolean hasEmail91;
    public LoginToken token;
    public String bduss;
    public long onlineTime;
    public int realNameAuthState;
    public long antiAddictionTime;

    /**
     * Makes this the current login.
     */
    public void update(Context context) {
        // The reference itself is stored, so changing this object's fields afterwards changes the
        // current login; context is not used.
        AccountCenter.Holder.INSTANCE.setLoginInfo(this);
    }
}
