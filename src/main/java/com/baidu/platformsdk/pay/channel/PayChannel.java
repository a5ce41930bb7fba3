package com.baidu.platformsdk.pay.channel;

/**
 * A way to pay, with what its requests need to know of it.
 */
public class PayChannel<T> {
    public int payType;
    public String payId;
    /**
     * Null until the channel fills it in.
     */
    public T channelInfo;
}
