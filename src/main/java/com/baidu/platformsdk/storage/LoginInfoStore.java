/*
 * Writes the current login as one JSON string under a single key of a private preferences file,
 * replacing whatever was saved there before.
 */
package com.baidu.platformsdk.storage;

import android.content.Context;

import com.baidu.platformsdk.login.LoginInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the current login on the device.
 */
public final class LoginInfoStore {
    private static final String PREFS = "bdp_login";
    private static final String KEY_LOGIN_INFO = "login_info";

    private LoginInfoStore() {
    }

    public static void save(Context context, LoginInfo loginInfo) {
        JSONObject json = new JSONObject();
        try {
            json.put("uid", loginInfo.uid);
            json.put("userName", loginInfo.userName);
            json.put("displayName", loginInfo.displayName);
            json.put("loginName", loginInfo.loginName);
            json.put("hasPhoneNum", loginInfo.hasPhoneNum);
            json.put("accessToken", loginInfo.accessToken);
            json.put("isGuest", loginInfo.isGuest);
            json.put("bduss", loginInfo.bduss);
            // The token fields are written only when a token exists, so a login without one saves
            // no tokenType, tokenUid or tokenSign keys.
            if (loginInfo.token != null) {
                json.put("tokenType", loginInfo.token.type);
                json.put("tokenUid", loginInfo.token.uid);
                json.put("tokenSign", loginInfo.token.sign);
            }
        } catch (JSONException e) {
            // A failed put is only logged, and every field added before it is still saved below.
            e.printStackTrace();
        }
        // apply() updates the in-memory preferences at once and writes the file in the background.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_LOGIN_INFO, json.toString()).apply();
    }
}
