package com.baidu.platformsdk.pay.request;

/**
 * The cash order and the page the player is sent to for paying it.
 */
public class JumpUrlResult {
    public String cashOrderSerial;
    /**
     * May be null; nothing here makes sure a page is present.
     */
    public String jumpUrl;
}
