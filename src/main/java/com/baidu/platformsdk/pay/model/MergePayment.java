package com.baidu.platformsdk.pay.model;

/**
 * The part of an order paid from the balance, alongside the chosen channel.
 */
public class MergePayment {
    /**
     * Plain fields with no checks; money is a whole number, since it is a long.
     */
    public String version;
    public String payId;
    public long money;
}
