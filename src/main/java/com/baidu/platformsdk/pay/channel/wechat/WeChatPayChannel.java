package com.baidu.platformsdk.pay.channel.wechat;

/**
 * The WeChat pay channel; the WeChat install dialog names it in its log.
 */
public final class WeChatPayChannel {
    private WeChatPayChannel() {
    }
}
