/*
 * STAND-IN for the passport (sign-in) SDK that games ship beside this SDK. It shows no login page and
 * reaches no server: a login succeeds with the account that a run or a test has given it through
 * setAccount, which then becomes the session, and fails with a WebAuthResult message when none was
 * given.
 */
package com.baidu.sapi2;

import com.baidu.sapi2.dto.WebSocialLoginDTO;
import com.baidu.sapi2.shell.listener.WebAuthListener;
import com.baidu.sapi2.shell.result.WebAuthResult;
import com.baidu.sapi2.utils.enums.SocialType;

public final class PassportSDK {
    /** The code of a login that failed. */
    public static final int LOGIN_FAILED = -301;

    private static final PassportSDK INSTANCE = new PassportSDK();

    private volatile SapiAccount account;

    private PassportSDK() {
    }

    public static PassportSDK getInstance() {
        return INSTANCE;
    }

    /** The account that the next logins sign in; null makes them fail. */
    public void setAccount(SapiAccount account) {
        this.account = account;
    }

    /** The web login page; mode tells which page (8: account login, 5: phone registration). */
    public void loadWebLogin(WebAuthListener listener, int mode) {
        // Unlike the passport SDK, no page opens: mode is ignored and the set account signs in at
        // once.
        login(listener);
    }

    public void loadThirdPartyLogin(WebAuthListener listener, WebSocialLoginDTO socialLoginDTO) {
        login(listener);
    }

    public void loadThirdPartyLogin(WebAuthListener listener, SocialType socialType) {
        login(listener);
    }

    private void login(WebAuthListener listener) {
        SapiAccount signedIn = account;
        WebAuthResult result = new WebAuthResult();
        if (signedIn == null) {
            result.resultCode = LOGIN_FAILED;
            result.resultMsg = "登录失败，请重试";
            listener.onFailure(result);
            return;
        }
        listener.beforeSuccess(signedIn);
        SapiAccountManager.getInstance().setSession(signedIn);
        listener.onSuccess(result);
    }
}
