/*
 * Builds a guest auto-login request that sends a saved LoginToken to the account server as command
 * 62 and maps the reply onto a LoginInfo through LoginRequest.parseResponse. parseLoginResponse
 * requires AccountID and AutoLoginSign, builds a new token that keeps the sent type, and copies
 * bduss from a stored account matching that token. A non-zero token type turns off persisting, and
 * result code 36005 removes the sent token from the session.
 */
package com.baidu.platformsdk.login;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.account.AccountInfo;
import com.baidu.platformsdk.net.Pair;
import com.baidu.platformsdk.net.RequestSession;
import com.baidu.platformsdk.net.ServerConfig;
import com.baidu.platformsdk.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class GuestLoginRequest extends LoginRequest {

    /**
     * Set to null in create and never assigned again, so loginName for a guest login is null.
     */
    private String accessToken;
    private LoginToken token;

    private GuestLoginRequest(Context context, String serverUrl, RequestSession paramsPool) {
        super(context, serverUrl, paramsPool);
    }

    public static GuestLoginRequest create(Context context, LoginToken token) {
        GuestLoginRequest request = new GuestLoginRequest(context, ServerConfig.accountUrl, RequestSession.getDefault());
        request.setRequestMode(4);
        request.commandId = 62;
        request.accessToken = null;
        request.token = token;
        // token must be non-null, since its type is read here and in buildRequestBody.
        if (token.type != 0) {
            request.setPersistResult(false);
        }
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
        newToken.type = token.type;
        newToken.uid = accountId;
        newToken.sign = sign;
        loginInfo.loginName = accessToken;
        loginInfo.token = newToken;
        // The lookup uses the new token (uid from AccountID, type from the sent token); with no
        // match, bduss stays unset.
        AccountInfo accountInfo = accountStorage.findAccount(context, newToken);
        if (accountInfo != null) {
            loginInfo.bduss = accountInfo.bduss;
        }
        return parseResult;
    }

    @Override
    public final JSONObject buildRequestBody(RequestSession paramsPool) throws JSONException {
        JSONObject body = new JSONObject();
        body.put("AccountIDType", String.valueOf(token.type));
        body.put("AccountIDValue", token.uid);
        // The sign is sent under guestAutoLoginSign, where the account request uses AutoLoginSign,
        // and no user name is sent.
        body.put("guestAutoLoginSign", token.sign);
        return body;
    }

    @Override
    protected final boolean handleResultCode(RequestSession paramsPool, int code) {
        if (code == 36005) {
            paramsPool.removeToken(context, token);
        }
        return true;
    }
}
