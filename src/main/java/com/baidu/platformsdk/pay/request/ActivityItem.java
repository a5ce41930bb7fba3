package com.baidu.platformsdk.pay.request;

/**
 * One activity of the activity list.
 */
public class ActivityItem {
    /**
     * All three fields are plain strings and may be left null.
     */
    public String activityId;
    public String activityMsg;
    public String activityUrl;
}
