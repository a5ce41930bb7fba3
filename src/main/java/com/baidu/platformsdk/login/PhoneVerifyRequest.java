/*
 * Sends a phone binding code (command 11) with the access token and phone number, optionally with
 * a security type and code. The three sendCode overloads differ only in the security fields. With
 * none, SecurityType "0" is sent; a code alone sends type "1"; a masked phone plus a code sends
 * type "2". On a zero result code, parseResponse marks the current account as having a phone. It
 * also renames the login to the masked phone and saves it when the masked phone matches the
 * current user name outside its masked span.
 */
package com.baidu.platformsdk.login;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.account.AccountCenter;
import com.baidu.platformsdk.net.BaseRequest;
import com.baidu.platformsdk.net.Pair;
import com.baidu.platformsdk.net.RequestSession;
import com.baidu.platformsdk.net.ServerConfig;
import com.baidu.platformsdk.storage.LoginInfoStore;

import org.json.JSONException;
import org.json.JSONObject;

public final class PhoneVerifyRequest extends BaseRequest<Void> {

    private String accessToken;
    private String phoneNo;
    private String phoneCode;
    private String maskedPhone;
    /**
     * Null means no security data, so buildRequestBody sends "0" and leaves out SecurityCode.
     */
    private String securityType = null;
    private String securityCode;

    private PhoneVerifyRequest(Context context, String serverUrl, RequestSession paramsPool) {
        super(context, serverUrl, paramsPool);
    }

    public static PhoneVerifyRequest sendCode(Context context, String accessToken, String phoneNo,
                                              String phoneCode) {
        return newRequest(context, accessToken, phoneNo, phoneCode, null, null);
    }

    public static PhoneVerifyRequest sendCode(Context context, String accessToken, String phoneNo,
                                              String phoneCode, String securityCode) {
        return newRequest(context, accessToken, phoneNo, phoneCode, "1", securityCode);
    }

    public static PhoneVerifyRequest sendCode(Context context, String accessToken, String phoneNo,
                                              String phoneCode, String maskedPhone,
                                              String securityCode) {
        PhoneVerifyRequest request = newRequest(context, accessToken, phoneNo, phoneCode, "2", securityCode);
        // Only this overload sets maskedPhone, so the renaming in parseResponse can happen only
        // for type "2" requests.
        request.maskedPhone = maskedPhone;
        return request;
    }

    private static PhoneVerifyRequest newRequest(Context context, String accessToken, String phoneNo,
                                                 String phoneCode, String securityType, String securityCode) {
        PhoneVerifyRequest request = new PhoneVerifyRequest(context, ServerConfig.accountUrl, RequestSession.getDefault());
        request.setRequestMode(4);
        request.commandId = 11;
        request.accessToken = accessToken;
        request.phoneNo = phoneNo;
        request.phoneCode = phoneCode;
        request.securityType = securityType;
        request.securityCode = securityCode;
        return request;
    }

    @Override
    public final String getUrl() {
        if (!TextUtils.isEmpty(ServerConfig.accountUrl)) {
            return ServerConfig.accountUrl;
        }
        return super.getUrl();
    }

    @Override
    public final JSONObject buildRequestBody(RequestSession bodyPool) throws JSONException {
        JSONObject body = new JSONObject();
        body.put("AccessToken", accessToken);
        body.put("PhoneNo", phoneNo);
        body.put("PhoneCode", phoneCode);
        if (securityType == null) {
            body.put("SecurityType", "0");
        } else {
            body.put("SecurityType", securityType);
            body.put("SecurityCode", securityCode);
        }
        return body;
    }

    @Override
    public final boolean parseResponse(RequestSession bodyPool, int code, Pair<String, Void> result, JSONObject body) {
        super.parseResponse(bodyPool, code, result, body);
        // On a nonzero code the stored login is left unchanged.
        if (code != 0) {
            return true;
        }

        AccountCenter accountCenter = AccountCenter.Holder.INSTANCE;
        LoginInfo loginInfo = accountCenter.getLoginInfo();
        if (loginInfo != null) {
            // hasPhoneNum is set on the in-memory LoginInfo even when the name check below fails.
            // It reaches LoginInfoStore only when the name is replaced.
            loginInfo.hasPhoneNum = true;
            final String username = loginInfo.userName;
            boolean maskedPhoneFlag = false;
            // The lengths must match so that each position of the masked phone lines up with the
            // same index of the user name.
            if (!TextUtils.isEmpty(maskedPhone) && !TextUtils.isEmpty(username) && maskedPhone.length() == username.length()) {
                // Every non-digit becomes 'a', so the span from the first to the last non-digit is
                // the masked part. For example, "138****5678" gives maskStart 3 and maskEnd 6, and
                // the loop compares only positions 0-2 and 7-10 with the user name.
                String pattern = maskedPhone.replaceAll("[^0-9]", "a");
                int maskStart = pattern.indexOf("a"), maskEnd = pattern.lastIndexOf("a");
                maskedPhoneFlag = true;
                for (int i = 0; i < pattern.length(); ++i) {
                    if (i < maskStart || i > maskEnd) {
                        char c = pattern.charAt(i);
                        // Characters outside the span must equal the user name exactly, and the
                        // first mismatch clears the flag. If the masked phone has no non-digit,
                        // both indices are -1, every position is compared, and the whole name must
                        // match.
                        if (username.charAt(i) != c) {
                            maskedPhoneFlag = false;
                            break;
                        }
                    }
                }
            }
            if (maskedPhoneFlag) {
                loginInfo.userName = maskedPhone;
                loginInfo.loginName = maskedPhone;
                LoginInfoStore.save(context, loginInfo);
            }
        }

        result.first = "ok";
        return true;
    }
}
