package com.baidu.platformsdk.wxpay;

/**
 * How far the installed WeChat can be used: version 0 when it is missing, 1 when it is too old to
 * log in with (updateStatus is then 1), 2 when it is ready.
 */
public final class WeChatStatus {
    public int version;
    /**
     * 0 whenever version is 0 or 2.
     */
    public int updateStatus;
}
