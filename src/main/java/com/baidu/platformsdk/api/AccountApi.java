package com.baidu.platformsdk.api;

import android.content.Context;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.login.BdussLoginRequest;

/**
 * Account calls a game or the SDK's screens make.
 */
public final class AccountApi {
    private AccountApi() {
    }

    /**
     * Logs in with the passport's bduss; the callback gets 0 and the LoginInfo on success.
     */
    public static void loginWithPass(Context context, String userName, String bduss, String uid, ICallback<Object> callback) {
        BdussLoginRequest.create(context, userName, bduss, uid).send(callback);
    }
}
