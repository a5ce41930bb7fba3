package com.baidu.platformsdk.pay.request;

import com.baidu.platformsdk.pay.model.ActionInfo;

import java.util.List;

/**
 * The activity list and the activity info that comes with it.
 */
public class ActivityResult {
    /**
     * Null until it is set, so readers cannot count on an empty list.
     */
    public List<ActivityItem> activities;
    public ActionInfo activityInfo;
}
