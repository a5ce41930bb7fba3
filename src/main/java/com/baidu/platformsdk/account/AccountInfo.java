package com.baidu.platformsdk.account;

import com.baidu.platformsdk.login.LoginToken;

/**
 * An account saved on the device, under the token it logs in with.
 */
public final class AccountInfo {
    /**
     * RequestSession matches saved accounts by this token and keeps one entry per token.
     */
    public LoginToken token;
    public String bduss;
}
