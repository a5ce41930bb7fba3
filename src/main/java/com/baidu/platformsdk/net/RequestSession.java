/*
 * Stores saved accounts as a JSON array in a private preferences file, each entry holding a
 * token's type, uid and sign plus a bduss. Every public operation loads the whole list, changes it
 * and writes it back. These operations are synchronized on the single shared instance, so their
 * load-change-store steps do not interleave with one another. Current-login saving is delegated to
 * LoginInfoStore.
 */
package com.baidu.platformsdk.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.platformsdk.account.AccountInfo;
import com.baidu.platformsdk.login.LoginInfo;
import com.baidu.platformsdk.login.LoginToken;
import com.baidu.platformsdk.storage.LoginInfoStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * What requests keep on the device: the saved accounts, matched by token, and the current login.
 */
public final class RequestSession {
    /**
     * A separate file from PreferenceStore's, holding only the account list.
     */
    private static final String PREFS = "bdp_accounts";
    private static final String KEY_ACCOUNTS = "accounts";
    private static final RequestSession DEFAULT = new RequestSession();

    private RequestSession() {
    }

    public static RequestSession getDefault() {
        return DEFAULT;
    }

    /**
     * Delegates to LoginInfoStore, outside this class's lock and account list.
     */
    public void saveLoginInfo(Context context, LoginInfo loginInfo) {
        LoginInfoStore.save(context, loginInfo);
    }

    /**
     * Saves the account of this login, replacing one saved under the same token.
     */
    public synchronized void saveAccount(Context context, LoginInfo loginInfo) {
        List<AccountInfo> accounts = loadAccounts(context);
        removeSameToken(accounts, loginInfo.token);
        AccountInfo account = new AccountInfo();
        account.token = loginInfo.token;
        account.bduss = loginInfo.bduss;
        accounts.add(account);
        storeAccounts(context, accounts);
    }

    /**
     * Removes every entry whose token matches; when none does, the list is written back unchanged.
     */
    public synchronized void removeToken(Context context, LoginToken token) {
        List<AccountInfo> accounts = loadAccounts(context);
        removeSameToken(accounts, token);
        storeAccounts(context, accounts);
    }

    /**
     * Returns the first entry with a matching token, or null.
     */
    public synchronized AccountInfo findAccount(Context context, LoginToken token) {
        for (AccountInfo account : loadAccounts(context)) {
            if (account.token.isSameToken(token)) {
                return account;
            }
        }
        return null;
    }

    private static void removeSameToken(List<AccountInfo> accounts, LoginToken token) {
        // Walks backward, so removing an entry does not shift the ones still to be checked.
        for (int i = accounts.size() - 1; i >= 0; i--) {
            if (accounts.get(i).token.isSameToken(token)) {
                accounts.remove(i);
            }
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static List<AccountInfo> loadAccounts(Context context) {
        List<AccountInfo> accounts = new ArrayList<AccountInfo>();
        try {
            // Nothing stored yet reads as "[]", which gives an empty list.
            JSONArray array = new JSONArray(prefs(context).getString(KEY_ACCOUNTS, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                AccountInfo account = new AccountInfo();
                account.token = new LoginToken();
                // A missing type or uid throws JSONException; the list then holds only the entries
                // read before the bad one.
                account.token.type = item.getInt("type");
                account.token.uid = item.getString("uid");
                // Missing sign or bduss read back as null.
                account.token.sign = item.optString("sign", null);
                account.bduss = item.optString("bduss", null);
                accounts.add(account);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return accounts;
    }

    private static void storeAccounts(Context context, List<AccountInfo> accounts) {
        JSONArray array = new JSONArray();
        try {
            for (AccountInfo account : accounts) {
                JSONObject item = new JSONObject();
                item.put("type", account.token.type);
                item.put("uid", account.token.uid);
                // org.json's put with a null value removes the key, so null sign or bduss are left
                // out and load as null again.
                item.put("sign", account.token.sign);
                item.put("bduss", account.bduss);
                array.put(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // apply writes in the background, but the in-memory preferences change at once, so the
        // next load sees the new list.
        prefs(context).edit().putString(KEY_ACCOUNTS, array.toString()).apply();
    }
}
