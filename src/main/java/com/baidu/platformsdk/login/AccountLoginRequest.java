/*
 * Builds an auto-login request that sends a saved LoginToken and user name to the account server
 * as command 46, then reads the reply. LoginRequest.parseResponse checks the shared fields and
 * then calls parseLoginResponse here. That method requires AccountID and AutoLoginSign and builds
 * a new token that keeps the sent type. It also copies bduss from a stored account that matches
 * the new token. For type 0 tokens it can reject the login when bduss checking is on and the
 * result has neither a bduss nor a phone number, and any non-zero token type turns off persisting
 * of the result.
 */
package com.baidu.platformsdk.login;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.account.AccountCenter;
import com.baidu.platformsdk.account.AccountInfo;
import com.baidu.platformsdk.net.ConfigManager;
import com.baidu.platformsdk.net.DefaultCallback;
import com.baidu.platformsdk.net.Pair;
import com.baidu.platformsdk.net.RequestSession;
import com.baidu.platformsdk.net.ServerConfig;
import com.baidu.platformsdk.utils.JsonUtils;
import com.baidu.platformsdk.utils.ResourceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class AccountLoginRequest extends LoginRequest {

    /**
     * Set only when create gets a non-empty name, so an empty name leaves it null both in the
     * request body and in loginName.
     */
    private String userName;
    /**
     * The token that is sent; its type carries over to the new token, and it is the token removed
     * on result code 36005.
     */
    private LoginToken token;

    private AccountLoginRequest(Context context, String serverUrl, RequestSession paramsPool) {
        super(context, serverUrl, paramsPool);
    }

    /**
     * 创建自动登录请求
     */
    public static AccountLoginRequest create(Context context, String userName, LoginToken token) {
        AccountLoginRequest request = new AccountLoginRequest(context, ServerConfig.accountUrl, RequestSession.getDefault());
        request.setRequestMode(4);
        request.commandId = 46;
        if (!TextUtils.isEmpty(userName)) {
            request.userName = userName;
        }
        request.token = token;

        // token must be non-null here. For example, a type 2 token sets persistResult to false, so
        // the base class skips saveLoginInfo and saveAccount.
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

        // The reply's AccountID and AutoLoginSign replace the sent uid and sign, while the type
        // stays that of the sent token.
        LoginToken newToken = new LoginToken();
        newToken.type = token.type;
        newToken.uid = accountId;
        newToken.sign = sign;

        loginInfo.loginName = userName;
        loginInfo.token = newToken;

        // The lookup uses the new token, so bduss is filled only when storage already holds an
        // account with that uid and type; otherwise it stays unset.
        AccountInfo accountInfo = accountStorage.findAccount(context, newToken);
        if (accountInfo != null) {
            loginInfo.bduss = accountInfo.bduss;
        }

        Number onlineTime = JsonUtils.getNumber(body, "OnlineTime");
        if (onlineTime != null) {
            loginInfo.onlineTime = onlineTime.longValue();
        }

        String isRealNameAuth = JsonUtils.getString(body, "IsRealNameAuth");
        if (!TextUtils.isEmpty(isRealNameAuth)) {
            try {
                // A non-numeric IsRealNameAuth is logged and ignored, which leaves
                // realNameAuthState as it was, and parsing continues.
                loginInfo.realNameAuthState = Integer.parseInt(isRealNameAuth);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        Number antiAddictionTime = JsonUtils.getNumber(body, "AntiAddictionTime");
        if (antiAddictionTime != null) {
            loginInfo.antiAddictionTime = antiAddictionTime.longValue();
        }

        if (loginInfo.token.type != 0) {
            // 不需要检查
            return parseResult;
        }

        // bdussValid stays true unless the config flag is on and the result has neither a bduss
        // nor a phone number. In that case the token is invalidated through the account center and
        // the login fails with the token-invalid string resource.
        boolean bdussValid = true;
        if (ConfigManager.Holder.INSTANCE.bdussCheckEnabled) {
            if (loginInfo != null && TextUtils.isEmpty(loginInfo.bduss) && !loginInfo.hasPhoneNum) {
                AccountCenter.Holder.INSTANCE.invalidateToken(context, loginInfo.token, DefaultCallback.get());
                bdussValid = false;
            }
        }
        if (bdussValid) {
            // bduss有效
            return parseResult;
        }

        // bduss无效
        parseResult.first = false;
        parseResult.second = ResourceUtils.getString(context, "bdp_error_token_invalid");
        return parseResult;
    }

    @Override
    public final JSONObject buildRequestBody(RequestSession paramsPool) throws JSONException {
        JSONObject body = new JSONObject();
        body.put("AccountIDType", String.valueOf(token.type));
        body.put("AccountIDValue", token.uid);
        body.put("AutoLoginSign", token.sign);
        body.put("UserName", userName);
        return body;
    }

    @Override
    protected final boolean handleResultCode(RequestSession paramsPool, int code) {
        // Only code 36005 removes the sent token from the session, and true is returned for every
        // code.
        if (code == 36005) {
            paramsPool.removeToken(context, token);
        }
        return true;
    }
}
