package com.baidu.platformsdk.pay.request;

/**
 * The answer to a card payment.
 */
public class CardPayResult {
    /**
     * Null until the answer sets it, like any object field here.
     */
    public String cashOrderSerial;
}
