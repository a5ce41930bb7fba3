package com.baidu.platformsdk.pay.request;

/**
 * An announcement to show.
 */
public class Announcement {
    /**
     * Unlike AnnounceItem, this carries no id and no time window.
     */
    public String content;
    public String linkUrl;
}
