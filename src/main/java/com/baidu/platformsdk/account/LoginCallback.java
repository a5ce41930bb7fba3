package com.baidu.platformsdk.account;

/**
 * Told the result of a passport login: 0 with an empty message, or a failure code and its message.
 */
public interface LoginCallback {
    /**
     * SapiWebActivityNew calls this after it has finished itself, with the passport's code.
     */
    void onLoginResult(int code, String msg);
}
