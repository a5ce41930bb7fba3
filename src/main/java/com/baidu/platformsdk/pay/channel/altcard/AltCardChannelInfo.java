package com.baidu.platformsdk.pay.channel.altcard;

/**
 * The alternate card channel's bank.
 */
public class AltCardChannelInfo {
    /**
     * Null until set; nothing here checks its value.
     */
    public String bankId;
}
