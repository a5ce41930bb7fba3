/*
 * Builds a login request that sends a bduss, user name and uid to the account server as command 2,
 * then turns the reply into a LoginInfo. LoginRequest.parseResponse checks the shared fields and
 * then calls parseLoginResponse here. That method requires AccountID and AutoLoginSign, makes a
 * type 0 token from them and keeps the bduss that was sent. OnlineTime, IsRealNameAuth and
 * AntiAddictionTime are copied when present. This class does not override handleResultCode and
 * never turns persisting off.
 */
package com.baidu.platformsdk.login;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.net.Pair;
import com.baidu.platformsdk.net.RequestSession;
import com.baidu.platformsdk.net.ServerConfig;
import com.baidu.platformsdk.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class BdussLoginRequest extends LoginRequest {

    private String userName;
    private String bduss;
    private String uid;

    private BdussLoginRequest(Context context, String serverUrl, RequestSession paramsPool) {
        super(context, serverUrl, paramsPool);
    }

    /**
     * No argument is checked, so null or empty values go into the request body as given.
     */
    public static BdussLoginRequest create(Context context, String userName, String bduss, String uid) {
        BdussLoginRequest request = new BdussLoginRequest(context, ServerConfig.accountUrl, RequestSession.getDefault());
        request.setRequestMode(4);
        request.commandId = 2;
        request.bduss = bduss;
        request.userName = userName;
        request.uid = uid;
        return request;
    }

    @Override
    protected final Pair<Boolean, String> parseLoginResponse(LoginInfo loginInfo, JSONObject body) {
        super.parseLoginResponse(loginInfo, body);
        Pair<Boolean, String> parseResult = new Pair<Boolean, String>(true, null);

        String accountId = JsonUtils.getString(body, "AccountID");
        if (TextUtils.isEmpty(accountId)) {
            parseResult.first = Boolean.FALSE;
            parseResult.second = missingFieldMessage("AccountID");
            return parseResult;
        }

        String sign = JsonUtils.getString(body, "AutoLoginSign");
        if (TextUtils.isEmpty(sign)) {
            parseResult.first = Boolean.FALSE;
            parseResult.second = missingFieldMessage("AutoLoginSign");
            return parseResult;
        }

        LoginToken newToken = new LoginToken();
        // The new token is always type 0, so the base class's HasEmail_91 step for type 2 never
        // runs for this request.
        newToken.type = 0;
        newToken.uid = accountId;
        newToken.sign = sign;

        loginInfo.loginName = userName;
        loginInfo.token = newToken;
        // The bduss comes from the request itself, not from the reply or from stored accounts.
        loginInfo.bduss = bduss;
        Number onlineTime = JsonUtils.getNumber(body, "OnlineTime");
        if (onlineTime != null) {
            loginInfo.onlineTime = onlineTime.longValue();
        }
        String isRealNameAuth = JsonUtils.getString(body, "IsRealNameAuth");
        if (!TextUtils.isEmpty(isRealNameAuth)) {
            try {
                // A non-numeric value is logged and skipped, and the login still succeeds.
                loginInfo.realNameAuthState = Integer.parseInt(isRealNameAuth);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        Number antiAddictionTime = JsonUtils.getNumber(body, "AntiAddictionTime");
        if (antiAddictionTime != null) {
            loginInfo.antiAddictionTime = antiAddictionTime.longValue();
        }
        return parseResult;
    }

    @Override
    public final JSONObject buildRequestBody(RequestSession paramsPool) throws JSONException {
        JSONObject body = new JSONObject();
        body.put("BDUSS", bduss);
        body.put("UserName", userName);
        body.put("Uid", uid);
        return body;
    }
}
