package com.baidu.platformsdk.account;

/**
 * Told the platform's answer to binding a guest to an account; 0 is success.
 */
public interface BindResultListener {
    /**
     * VisitorBindActivity shows msg as a toast on any nonzero code.
     */
    void onBindResult(int code, String msg);
}
