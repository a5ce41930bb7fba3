/*
 * Builds a command-374 request to the pay server that sends only the caller's access token, and
 * turns a successful reply into an ActivityResult. The constructor is private, so create is the
 * only way to get an instance; it fixes the request mode, command id and token in one step.
 * parseResponse keeps the ActivityList entries that have an ActivityId, and it attaches an
 * ActionInfo to every successful result, wrapping the ActivityInfo object or null. getUrl prefers
 * ServerConfig.payUrl whenever it is non-empty at call time.
 */
package com.baidu.platformsdk.pay.request;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.net.BaseRequest;
import com.baidu.platformsdk.net.RequestSession;
import com.baidu.platformsdk.net.Pair;
import com.baidu.platformsdk.net.ServerConfig;
import com.baidu.platformsdk.pay.model.ActionInfo;
import com.baidu.platformsdk.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ActivityListRequest extends BaseRequest<ActivityResult> {

    /**
     * Set only by create and sent unchanged as AccessToken.
     */
    private String accessToken;

    private ActivityListRequest(Context context, String url, RequestSession staticParams) {
        super(context, url, staticParams);
    }

    public static ActivityListRequest create(Context context, String accessToken) {
        ActivityListRequest request = new ActivityListRequest(context, ServerConfig.payUrl, RequestSession.getDefault());

        request.setRequestMode(4);
        request.commandId = 374;
        request.accessToken = accessToken;

        return request;
    }

    @Override
    public final JSONObject buildRequestBody(RequestSession requestParams) throws JSONException {
        JSONObject params = new JSONObject();
        params.put("AccessToken", accessToken);
        return params;
    }

    @Override
    public final boolean parseResponse(RequestSession requestParams, int resultCode, Pair<String, ActivityResult> result, JSONObject response) {
        // A non-zero result code returns true without reading the body, so result.second is left
        // as the caller passed it.
        if (resultCode != 0) {
            return true;
        }

        ActivityResult activityResult = new ActivityResult();
        JSONArray activities = JsonUtils.getArray(response, "ActivityList");
        // When ActivityList is absent, the activities field is left unassigned rather than set to
        // an empty list.
        if (activities != null) {
            List<ActivityItem> items = new ArrayList<ActivityItem>();
            for (int i = 0; i < activities.length(); i++) {
                JSONObject obj = activities.optJSONObject(i);
                // Entries that are not objects, or that have an empty or missing ActivityId, are
                // dropped; message and URL may be empty. Example: [{"ActivityId":"a"}, 5,
                // {"ActivityMsg":"x"}] yields exactly one item.
                if (obj == null) {
                    continue;
                }
                String id = JsonUtils.getString(obj, "ActivityId");
                if (TextUtils.isEmpty(id)) {
                    continue;
                }
                String msg = JsonUtils.getString(obj, "ActivityMsg");
                String url = JsonUtils.getString(obj, "ActivityUrl");

                ActivityItem item = new ActivityItem();
                item.activityId = id;
                item.activityMsg = msg;
                item.activityUrl = url;

                items.add(item);
            }
            activityResult.activities = items;
        }

        Object activityInfo = response.opt("ActivityInfo");
        JSONObject activityInfoObject = null;
        // Only a JSONObject is kept: JSON null, strings and arrays all leave info null, yet an
        // ActionInfo is still attached.
        if (activityInfo != null && !JSONObject.NULL.equals(activityInfo)) {
            if (activityInfo instanceof JSONObject) {
                activityInfoObject = (JSONObject) activityInfo;
            }
        }
        ActionInfo actionInfo = new ActionInfo();
        actionInfo.info = activityInfoObject;
        activityResult.activityInfo = actionInfo;

        result.second = activityResult;

        return true;
    }

    @Override
    public final String getUrl() {
        // Read at call time, so a payUrl set after construction still overrides the URL passed to
        // the constructor.
        if (!TextUtils.isEmpty(ServerConfig.payUrl)) {
            return ServerConfig.payUrl;
        } else {
            return super.getUrl();
        }
    }
}
