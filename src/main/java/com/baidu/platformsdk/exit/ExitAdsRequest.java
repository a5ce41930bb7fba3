package com.baidu.platformsdk.exit;

import android.content.Context;

import com.baidu.platform.storage.PreferenceStore;
import com.baidu.platformsdk.net.BaseRequest;
import com.baidu.platformsdk.net.Pair;
import com.baidu.platformsdk.net.RequestSession;
import com.baidu.platformsdk.net.ServerConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the platform server for the ads of the exit dialog. It sends the tag of the ads shown last
 * time and the installed plugin packages; the value is the answer's Content as JSON text.
 */
final class ExitAdsRequest extends BaseRequest<String> {

    private ExitAdsRequest(Context context, String url, RequestSession session) {
        super(context, url, session);
    }

    static ExitAdsRequest create(Context context) {
        ExitAdsRequest request = new ExitAdsRequest(context, ServerConfig.accountUrl, RequestSession.getDefault());
        request.setRequestMode(4);
        request.commandId = 501;
        return request;
    }

    @Override
    public final JSONObject buildRequestBody(RequestSession session) throws JSONException {
        JSONObject body = new JSONObject();
        body.put("PreviousTag", PreferenceStore.getInstance(context).getString("PreviousTag"));
        body.put("PluginPackages", PluginPackageLister.getPluginPackageNames(context));
        return body;
    }

    @Override
    public final boolean parseResponse(RequestSession session, int code, Pair<String, String> result, JSONObject body) {
        // The base parse runs first, though it only returns true.
        super.parseResponse(session, code, result, body);
        if (code == 0) {
            // Only a successful answer yields a value: the whole Content object, passed on as text
            // for the dialog to parse.
            result.second = body.toString();
        }
        // Always true, so a nonzero code keeps the server's message and a null value.
        return true;
    }
}
