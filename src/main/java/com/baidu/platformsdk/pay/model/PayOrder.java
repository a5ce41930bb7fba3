package com.baidu.platformsdk.pay.model;

/**
 * The game's order that a pay request sends.
 */
public class PayOrder {
    public String cooperatorOrderSerial;
    public String merchandiseName;
    /**
     * Both amounts are longs, so a value with a fraction cannot be stored.
     */
    public long totalAmount;
    public long bankAmount;
    public double cpRate;
    public String cpUid;
    /** "true" when the order buys the platform's own goods. */
    public String purchaseBaiduGoods;
}
