package com.baidu.platformsdk.pay.request;

/**
 * An announcement with its time window (milliseconds).
 */
public class AnnounceItem {
    public String announceId;
    public String content;
    public String linkUrl;
    /**
     * Both bounds default to 0 when unset, since they are primitive longs.
     */
    public long beginTime;
    public long endTime;
}
