package com.baidu.platformsdk.api;

import android.content.Context;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.account.AccountCenter;
import com.baidu.platformsdk.login.BdussLoginRequest;
import com.baidu.platformsdk.utils.ResourceUtils;

/**
 * Account calls a game or the SDK's screens make.
 */
public final class AccountApi {
    /** prepare's failure code when nobody is logged in. */
    public static final int ERROR_NOT_LOGGED_IN = -2001;

    private AccountApi() {
    }

    /**
     * Logs in with the passport's bduss; the callback gets 0 and the LoginInfo on success.
     */
    public static void loginWithPass(Context context, String userName, String bduss, String uid, ICallback<Object> callback) {
        BdussLoginRequest.create(context, userName, bduss, uid).send(callback);
    }

    /**
     * Checks that there is a current login to upgrade before an account is bound to it.
     */
    public static void prepare(Context context, ActionCallback callback) {
        // Only the presence of a login is checked, not whether it is a guest.
        if (AccountCenter.Holder.INSTANCE.getLoginInfo() == null) {
            callback.onFailure(context, ERROR_NOT_LOGGED_IN, ResourceUtils.getString(context, "bdp_error_not_logged_in"));
            return;
        }
        // Both outcomes call back at once on the caller's thread.
        callback.onSuccess(context);
    }
}
