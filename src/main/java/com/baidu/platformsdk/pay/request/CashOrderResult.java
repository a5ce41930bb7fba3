package com.baidu.platformsdk.pay.request;

/**
 * The answer to a merged payment.
 */
public class CashOrderResult {
    /**
     * Null until the answer sets it, like any object field here.
     */
    public String cashOrderSerial;
}
