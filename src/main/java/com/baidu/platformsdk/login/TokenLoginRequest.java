/*
 * Builds a login request that sends an access token, bduss, uid and user name to the account
 * server as command 68. LoginRequest.parseResponse checks the shared fields and then calls
 * parseLoginResponse here. That method requires AccountID and AutoLoginSign, makes a type 0 token
 * from them, and keeps the bduss and user name that were sent. Persisting stays on, and result
 * codes get the base class's no-op handling.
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

public final class TokenLoginRequest extends LoginRequest {

    private String accessToken;
    private String userName;
    private String bduss;
    private String uid;

    private TokenLoginRequest(Context context, String serverUrl, RequestSession paramsPool) {
        super(context, serverUrl, paramsPool);
    }

    /**
     * No argument is checked, so null values are put into the body as given.
     */
    public static TokenLoginRequest create(Context context, String accessToken, String userName,
                                           String bduss, String uid) {
        TokenLoginRequest request = new TokenLoginRequest(context, ServerConfig.accountUrl, RequestSession.getDefault());
        request.setRequestMode(4);
        request.commandId = 68;
        request.accessToken = accessToken;
        request.userName = userName;
        request.bduss = bduss;
        request.uid = uid;
        return request;
    }

    @Override
    protected final Pair<Boolean, String> parseLoginResponse(LoginInfo loginInfo, JSONObject body) {
        // Unlike the account and bduss requests, this one does not read OnlineTime, IsRealNameAuth
        // or AntiAddictionTime from the response.
        super.parseLoginResponse(loginInfo, body);
        Pair<Boolean, String> parseResult = new Pair<Boolean, String>(true, null);
        // A missing or empty AccountID fails the whole login with a missing-field message, which
        // parseResponse copies into result.first.
        String accountId = JsonUtils.getString(body, "AccountID");
        if (TextUtils.isEmpty(accountId)) {
            parseResult.first = false;
            parseResult.second = missingFieldMessage("AccountID");
            return parseResult;
        }
        String sign = JsonUtils.getString(body, "AutoLoginSign");
        if (TextUtils.isEmpty(sign)) {
            parseResult.first = false;
            parseResult.second = missingFieldMessage("AutoLoginSign");
            return parseResult;
        }
        LoginToken newToken = new LoginToken();
        // The token is always type 0, so the base class never asks for HasEmail_91 for this
        // request.
        newToken.type = 0;
        newToken.uid = accountId;
        newToken.sign = sign;
        loginInfo.loginName = userName;
        loginInfo.token = newToken;
        // bduss and loginName come from the request, not from the reply or from stored accounts.
        loginInfo.bduss = bduss;
        return parseResult;
    }

    /**
     * 登录请求优先使用已配置的账号服务地址
     */
    @Override
    public final String getUrl() {
        if (!TextUtils.isEmpty(ServerConfig.accountUrl)) {
            return ServerConfig.accountUrl;
        }
        return super.getUrl();
    }

    @Override
    public final JSONObject buildRequestBody(RequestSession paramsPool) throws JSONException {
        JSONObject body = new JSONObject();
        body.put("AccessToken", accessToken);
        body.put("BDUSS", bduss);
        body.put("Uid", uid);
        body.put("UserName", userName);
        return body;
    }
}
