package com.baidu.platformsdk.pay.model;

import org.json.JSONObject;

/**
 * The activity (voucher) applied to a payment, as the server gave it.
 */
public class ActionInfo {
    public JSONObject info;

    /**
     * The text sent as ActionInfo; empty when there is no info.
     */
    @Override
    public String toString() {
        // Gives an empty string rather than "null" when there is no info, so it can be sent as is.
        return info == null ? "" : info.toString();
    }
}
