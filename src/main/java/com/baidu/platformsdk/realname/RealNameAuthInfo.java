/*
 * Holds the real-name authentication state from the account server and converts it to and from a
 * JSON string, using the same keys in both directions. fromJson returns null for empty input,
 * unparsable JSON or a missing BaiduOauthID; the other keys are optional and default to an empty
 * string or 0. toJson returns null when isRealNameAuth is empty.
 */
package com.baidu.platformsdk.realname;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class RealNameAuthInfo {
    public String baiduOauthId;
    public String isRealNameAuth;
    public int realNameAuthVersion;
    public String isEnterCashier;
    public String realNameAuthUrl;
    public String authInfo;
    public String antiAddictionTime;

    public RealNameAuthInfo() {
    }

    public static RealNameAuthInfo fromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            RealNameAuthInfo info = new RealNameAuthInfo();
            // getString throws when BaiduOauthID is absent, and the catch below turns that into a
            // null result. The opt calls give "" or 0 instead of throwing.
            info.baiduOauthId = jsonObject.getString("BaiduOauthID");
            info.realNameAuthVersion = jsonObject.optInt("realNameAuthVer");
            info.isRealNameAuth = jsonObject.optString("IsRealNameAuth");
            info.isEnterCashier = jsonObject.optString("IsEnterCashier");
            info.realNameAuthUrl = jsonObject.optString("RealNameAuthUrl");
            info.authInfo = jsonObject.optString("AuthInfo");
            info.antiAddictionTime = jsonObject.optString("AntiAddictionTime");
            return info;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public final String toJson() {
        // An empty isRealNameAuth means there is no state to store, so no JSON is produced.
        if (TextUtils.isEmpty(isRealNameAuth)) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("BaiduOauthID", baiduOauthId);
            jsonObject.put("realNameAuthVer", realNameAuthVersion);
            jsonObject.put("IsRealNameAuth", isRealNameAuth);
            jsonObject.put("IsEnterCashier", isEnterCashier);
            jsonObject.put("RealNameAuthUrl", realNameAuthUrl);
            jsonObject.put("AuthInfo", authInfo);
            jsonObject.put("AntiAddictionTime", antiAddictionTime);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
