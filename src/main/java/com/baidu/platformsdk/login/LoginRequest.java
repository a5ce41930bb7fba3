/*
 * Shared base for the login requests: parseResponse turns a successful reply into a LoginInfo,
 * leaves type-specific fields to a parseLoginResponse override, and can save the result. The order
 * matters. The common fields Uid, HasPhoneNum, AccessToken and IsGuest are checked first. The
 * subclass then fills the token, login name and bduss, and only after that can the type 2
 * HasEmail_91 step read loginInfo.token. A failed check puts a message in result.first and returns
 * false. On success result.first is "ok" and result.second holds the LoginInfo.
 */
package com.baidu.platformsdk.login;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.VisitorBindActivity;
import com.baidu.platformsdk.net.BaseRequest;
import com.baidu.platformsdk.net.Pair;
import com.baidu.platformsdk.net.RequestSession;
import com.baidu.platformsdk.net.ServerConfig;
import com.baidu.platformsdk.utils.JsonUtils;

import org.json.JSONObject;

class LoginRequest extends BaseRequest<Object> {
    /**
     * Defaults to true; subclasses clear it through setPersistResult for non-zero token types, so
     * the result is not written to the session.
     */
    private boolean persistResult = true;

    protected LoginRequest(Context context, String serverUrl, RequestSession paramsPool) {
        super(context, serverUrl, paramsPool);
    }

    /**
     * parseResponse needs a non-null pair from this method, so each subclass overrides it. When
     * first is true, loginInfo.token must be set, because parseResponse reads its type.
     */
    protected Pair<Boolean, String> parseLoginResponse(LoginInfo loginInfo, JSONObject body) {
        return null;
    }

    /**
     * 登录请求优先使用已配置的账号服务地址
     */
    @Override
    public String getUrl() {
        if (!TextUtils.isEmpty(ServerConfig.accountUrl)) {
            return ServerConfig.accountUrl;
        }
        return super.getUrl();
    }

    public void setPersistResult(boolean persist) {
        persistResult = persist;
    }

    /**
     * Hook that parseResponse calls for each nonzero result code; the base version does nothing.
     */
    protected boolean handleResultCode(RequestSession pool, int code) {
        return true;
    }

    @Override
    public final boolean parseResponse(RequestSession paramsPool, int code, Pair<String, Object> result, JSONObject body) {
        super.parseResponse(paramsPool, code, result, body);
        // A nonzero code is passed to the hook and reported as handled, and no body fields are
        // read.
        if (code != 0) {
            handleResultCode(paramsPool, code);
            return true;
        }
        final String uid = JsonUtils.getString(body, "Uid");
        if (TextUtils.isEmpty(uid)) {
            result.first = missingFieldMessage("Uid");
            return false;
        }

        String username = JsonUtils.getString(body, "UserName");
        String nickname = JsonUtils.getString(body, "DisplayName");
        String hasPhoneNum = JsonUtils.getString(body, "HasPhoneNum");
        if (TextUtils.isEmpty(hasPhoneNum)) {
            result.first = missingFieldMessage("HasPhoneNum");
            return false;
        }

        String accessToken = JsonUtils.getString(body, "AccessToken");
        if (TextUtils.isEmpty(accessToken)) {
            result.first = missingFieldMessage("AccessToken");
            return false;
        }
        String baiduAccessToken = JsonUtils.getString(body, "Baidu_AccessToken");
        String baiduOauthId = JsonUtils.getString(body, "BaiduOauthID");
        String ueda = JsonUtils.getString(body, "Ueda");

        boolean hasPhone;
        try {
            // Any nonzero integer counts as having a phone: "2" gives true and "0" gives false. A
            // non-numeric value fails with the invalid-field message.
            hasPhone = Integer.parseInt(hasPhoneNum) != 0;
        } catch (NumberFormatException e) {
            result.first = invalidFieldMessage("HasPhoneNum");
            return false;
        }

        LoginInfo loginInfo = new LoginInfo();

        loginInfo.uid = uid;
        loginInfo.userName = username;
        loginInfo.displayName = nickname;
        loginInfo.hasPhoneNum = hasPhone;
        loginInfo.accessToken = accessToken;
        loginInfo.baiduAccessToken = baiduAccessToken;
        loginInfo.baiduOauthId = baiduOauthId;
        if (!TextUtils.isEmpty(ueda)) {
            loginInfo.ueda = ueda;
        }

        String isGuest = JsonUtils.getString(body, "IsGuest");
        if (TextUtils.isEmpty(isGuest)) {
            result.first = missingFieldMessage("IsGuest");
            return false;
        }
        try {
            loginInfo.isGuest = Integer.parseInt(isGuest) != 0;
        } catch (NumberFormatException e) {
            result.first = invalidFieldMessage("IsGuest");
            return false;
        }
        String isGuestForbid = JsonUtils.getString(body, "IsGuestForbid");

        // The static is cleared each time parsing gets this far. A missing, empty or literal
        // "null" IsGuestForbid therefore leaves it null instead of keeping a value from an earlier
        // login.
        VisitorBindActivity.isGuestForbid = null;
        if (!TextUtils.isEmpty(isGuestForbid) && !isGuestForbid.equals("null")) {
            VisitorBindActivity.isGuestForbid = isGuestForbid;
        }

        // A long guest nickname is cut to its last 8 characters for both userName and displayName.
        // For example, a 12-character nickname keeps characters 4 to 11, and nicknames of 8 or
        // fewer characters stay whole.
        if (loginInfo.isGuest && !TextUtils.isEmpty(nickname) && nickname.length() > 8) {
            loginInfo.userName = loginInfo.displayName = nickname.substring(nickname.length() - 8);
        }

        Pair<Boolean, String> parseResult = parseLoginResponse(loginInfo, body);
        if (!parseResult.first) {
            result.first = parseResult.second;
            return false;
        }

        // Must come after parseLoginResponse, since loginInfo.token is set only there.
        if (loginInfo.token.type == 2) {
            String hasEmail91 = JsonUtils.getString(body, "HasEmail_91");
            if (TextUtils.isEmpty(hasEmail91)) {
                result.first = missingFieldMessage("HasEmail_91");
                return false;
            }
            try {
                loginInfo.hasEmail91 = Integer.parseInt(hasEmail91) != 0;
            } catch (NumberFormatException e) {
                result.first = invalidFieldMessage("HasEmail_91");
                return false;
            }
        }

        // 保存帐号信息
        if (persistResult) {
            paramsPool.saveLoginInfo(context, loginInfo);
            paramsPool.saveAccount(context, loginInfo);
        }

        // update runs whether or not the result was persisted above.
        loginInfo.update(context);

        result.first = "ok";
        result.second = loginInfo;
        return true;
    }
}
