/*
 * Keeps the one current login in a process-wide instance that other classes read and replace; null
 * means nobody is logged in.
 */
package com.baidu.platformsdk.account;

import android.content.Context;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.login.LoginInfo;
import com.baidu.platformsdk.login.LoginToken;
import com.baidu.platformsdk.net.RequestSession;

/**
 * Holds the current login.
 */
public final class AccountCenter {
    public static final class Holder {
        public static final AccountCenter INSTANCE = new AccountCenter();
    }

    /**
     * volatile, so a login set on one thread is seen by readers on other threads.
     */
    private volatile LoginInfo loginInfo;

    private AccountCenter() {
    }

    public LoginInfo getLoginInfo() {
        return loginInfo;
    }

    public void setLoginInfo(LoginInfo loginInfo) {
        this.loginInfo = loginInfo;
    }

    public String getAccessToken() {
        // Read once into a local, so a concurrent setLoginInfo(null) cannot land between the null
        // check and the field read.
        LoginInfo current = loginInfo;
        return current == null ? null : current.accessToken;
    }

    /**
     * Drops the saved account of this token so that it is not used again.
     */
    public void invalidateToken(Context context, LoginToken token, ICallback<Object> callback) {
        // Removes the saved account and reports 0 on the caller's thread; the current login stays
        // as it is.
        RequestSession.getDefault().removeToken(context, token);
        callback.onCallback(0, null, null);
    }
}
