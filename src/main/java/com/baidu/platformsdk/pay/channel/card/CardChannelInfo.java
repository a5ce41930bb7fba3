package com.baidu.platformsdk.pay.channel.card;

/**
 * The card channel's bank.
 */
public class CardChannelInfo {
    /**
     * Null until set; nothing here checks its value.
     */
    public String bankId;
}
