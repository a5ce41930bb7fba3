/*
 * Queries the real-name authentication state for an access token (command 55, with a From value)
 * and returns it as a RealNameAuthInfo. parseResponse requires IsRealNameAuth, BaiduOauthID,
 * AuthInfo, RealNameAuthUrl and IsEnterCashier, while AntiAddictionTime is optional. On success it
 * also updates realNameAuthState and antiAddictionTime on the account center's current LoginInfo,
 * if there is one.
 */
package com.baidu.platformsdk.realname;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.account.AccountCenter;
import com.baidu.platformsdk.login.LoginInfo;
import com.baidu.platformsdk.net.BaseRequest;
import com.baidu.platformsdk.net.Pair;
import com.baidu.platformsdk.net.RequestSession;
import com.baidu.platformsdk.net.ServerConfig;
import com.baidu.platformsdk.utils.JsonUtils;
import com.baidu.platformsdk.utils.RealNameUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class RealNameAuthRequest extends BaseRequest<RealNameAuthInfo> {

    private String accessToken;
    private String from;

    private RealNameAuthRequest(Context context, String url, RequestSession paramsPool) {
        super(context, url, paramsPool);
    }

    public static RealNameAuthRequest create(Context context, String accessToken, String from) {
        RealNameAuthRequest request = new RealNameAuthRequest(context, ServerConfig.accountUrl, RequestSession.getDefault());
        request.setRequestMode(4);
        request.commandId = 55;
        request.accessToken = accessToken;
        request.from = from;
        return request;
    }

    @Override
    public final JSONObject buildRequestBody(RequestSession paramsPool) throws JSONException {
        JSONObject body = new JSONObject();
        body.put("AccessToken", accessToken);
        body.put("From", from);
        return body;
    }

    @Override
    public final boolean parseResponse(RequestSession paramsPool, int code, Pair<String, RealNameAuthInfo> result, JSONObject body) {
        super.parseResponse(paramsPool, code, result, body);
        // A nonzero code returns true with no info and no change to the current login.
        if (code != 0) {
            return true;
        }
        String isRealNameAuth = JsonUtils.getString(body, "IsRealNameAuth");
        // Fields are checked in this order, so the message names the first missing one. For
        // example, a reply lacking both AuthInfo and IsEnterCashier reports AuthInfo.
        if (TextUtils.isEmpty(isRealNameAuth)) {
            result.first = missingFieldMessage("IsRealNameAuth");
            return false;
        }
        String baiduOauthId = JsonUtils.getString(body, "BaiduOauthID");
        if (TextUtils.isEmpty(baiduOauthId)) {
            result.first = missingFieldMessage("BaiduOauthID");
            return false;
        }
        String authInfo = JsonUtils.getString(body, "AuthInfo");
        if (TextUtils.isEmpty(authInfo)) {
            result.first = missingFieldMessage("AuthInfo");
            return false;
        }
        String realNameAuthUrl = JsonUtils.getString(body, "RealNameAuthUrl");
        if (TextUtils.isEmpty(realNameAuthUrl)) {
            result.first = missingFieldMessage("RealNameAuthUrl");
            return false;
        }
        String enterCashier = JsonUtils.getString(body, "IsEnterCashier");
        if (TextUtils.isEmpty(enterCashier)) {
            result.first = missingFieldMessage("IsEnterCashier");
            return false;
        }
        RealNameAuthInfo info = new RealNameAuthInfo();
        info.authInfo = authInfo;
        info.baiduOauthId = baiduOauthId;
        info.isRealNameAuth = isRealNameAuth;
        // The version is read from local state through RealNameUtils, not from the response.
        info.realNameAuthVersion = RealNameUtils.getAuthVersion(context);
        info.realNameAuthUrl = realNameAuthUrl;
        info.isEnterCashier = enterCashier;
        info.antiAddictionTime = JsonUtils.getString(body, "AntiAddictionTime");
        LoginInfo loginInfo = AccountCenter.Holder.INSTANCE.getLoginInfo();
        if (loginInfo != null) {
            // IsRealNameAuth is parsed as an int, so "1" sets realNameAuthState to 1, while info
            // keeps the string form.
            loginInfo.realNameAuthState = Integer.parseInt(info.isRealNameAuth);
            // Only a response that carries AntiAddictionTime updates the login info's value.
            if (!TextUtils.isEmpty(info.antiAddictionTime)) {
                loginInfo.antiAddictionTime = Long.parseLong(info.antiAddictionTime);
            }
        }
        // result.second passes the info to the caller; nothing here saves it.
        result.first = "ok";
        result.second = info;
        return true;
    }
}
