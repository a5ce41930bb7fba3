package com.baidu.platformsdk.pay.model;

/**
 * Where the game's server hears of the payment, and the game's extra data for it.
 */
public class PayCallback {
    /**
     * Both fields default to null and are not checked here.
     */
    public String callbackUrl;
    public String extInfo;
}
