/*
 * Checks how the login, phone and real-name requests read an answer's Content by calling
 * parseResponse directly on hand-built JSON, with no network. parse() wraps the call in a Pair
 * whose first holds the message and whose second holds the value. It prefixes first with "true:"
 * when parseResponse returns true, so a test can also see that flag. login() builds a complete
 * successful login answer, which tests then trim or change one field at a time. Some tests change
 * shared RequestSession, AccountCenter or ConfigManager state, so tearDown and the masked-phone
 * test put that state back.
 */
package com.baidu.platformsdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.baidu.platformsdk.account.AccountCenter;
import com.baidu.platformsdk.net.BaseRequest;
import com.baidu.platformsdk.net.ConfigManager;
import com.baidu.platformsdk.net.Pair;
import com.baidu.platformsdk.net.RequestSession;
import com.baidu.platformsdk.realname.RealNameAuthInfo;
import com.baidu.platformsdk.realname.RealNameAuthRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the login, phone and real-name requests apply to an answer's Content.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginParsingTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The default session is the one the requests save to, so accounts they store can be looked up
     * here.
     */
    private final RequestSession session = RequestSession.getDefault();

    @After
    public void tearDown() {
        ConfigManager.Holder.INSTANCE.bdussCheckEnabled = false;
    }

    /**
     * Every field a login answer needs to parse. Each test removes or changes one of them.
     */
    private static JSONObject login() throws Exception {
        return new JSONObject().put("Uid", "7").put("UserName", "zs").put("DisplayName", "zs")
                .put("HasPhoneNum", "0").put("AccessToken", "at").put("IsGuest", "0")
                .put("AccountID", "7").put("AutoLoginSign", "s2");
    }

    private static LoginToken token(int type) {
        LoginToken token = new LoginToken();
        token.type = type;
        token.uid = "7";
        token.sign = "s1";
        return token;
    }

    private static <T> Pair<String, T> parse(BaseRequest<T> request, int code, JSONObject body) {
        Pair<String, T> result = new Pair<String, T>(null, null);
        // Only a true return gets the prefix. When no message was set, this gives "true:" + null,
        // that is "true:null".
        result.first = request.parseResponse(RequestSession.getDefault(), code, result, body) ? "true:" + result.first : result.first;
        return result;
    }

    /**
     * Asserts that no value was produced and returns the failure message.
     */
    private String failure(BaseRequest<Object> request, JSONObject body) {
        Pair<String, Object> result = parse(request, 0, body);
        assertNull(result.second);
        return result.first;
    }

    @Test
    public void missingOrInvalidFieldsFailWithTheirMessage() throws Exception {
        BdussLoginRequest request = BdussLoginRequest.create(context, "zs", "b", "7");
        // Each required field is removed in turn from a fresh body and gives the missing-field
        // prefix plus its name. HasPhoneNum and IsGuest must also hold a flag value, so "yes" or
        // "x" gives the invalid-field message instead.
        for (String field : new String[] {"Uid", "HasPhoneNum", "AccessToken", "IsGuest", "AccountID", "AutoLoginSign"}) {
            JSONObject body = login();
            body.remove(field);
            assertEquals(field, "返回数据缺少字段：" + field, failure(request, body));
        }
        assertEquals("返回数据字段无效：HasPhoneNum", failure(request, login().put("HasPhoneNum", "yes")));
        assertEquals("返回数据字段无效：IsGuest", failure(request, login().put("IsGuest", "x")));
    }

    @Test
    public void aLongGuestNameKeepsItsLastEightCharacters() throws Exception {
        // The 14-character guest name guest123456789 is cut to its last 8 characters, 23456789,
        // and used as both userName and displayName.
        JSONObject body = login().put("IsGuest", "1").put("DisplayName", "guest123456789");
        LoginInfo info = (LoginInfo) parse(BdussLoginRequest.create(context, "zs", "b", "7"), 0, body).second;
        assertEquals("23456789", info.userName);
        assertEquals("23456789", info.displayName);
    }

    @Test
    public void typeTwoTokensNeedHasEmail91() throws Exception {
        // For type 2 tokens, HasEmail_91 is required and must be a flag: if it is absent or "n"
        // the parse fails, and "1" sets hasEmail91. The token is still not saved in the session.
        assertEquals("返回数据缺少字段：HasEmail_91", failure(AccountLoginRequest.create(context, "zs", token(2)), login()));
        assertEquals("返回数据字段无效：HasEmail_91",
                failure(AccountLoginRequest.create(context, "zs", token(2)), login().put("HasEmail_91", "n")));
        LoginInfo info = (LoginInfo) parse(AccountLoginRequest.create(context, "zs", token(2)), 0,
                login().put("HasEmail_91", "1")).second;
        assertTrue(info.hasEmail91);
        assertNull("other token types are not saved", session.findAccount(context, info.token));
    }

    @Test
    public void code36005RemovesTheSavedTokenAndKeepsOthers() throws Exception {
        // A type 0 login is saved in the session, which gives a token that code 36005 can then
        // remove.
        LoginInfo saved = (LoginInfo) parse(BdussLoginRequest.create(context, "zs", "b", "7"), 0, login()).second;
        assertNotNull(session.findAccount(context, saved.token));
        // A token login answered with 36005 leaves the saved token alone. Only the
        // AccountLoginRequest carrying that token removes it, and its parseResponse returns true
        // with no message.
        parse(TokenLoginRequest.create(context, "at", "zs", "b", "7"), 36005, new JSONObject());
        assertNotNull(session.findAccount(context, saved.token));
        Pair<String, Object> result = parse(AccountLoginRequest.create(context, "zs", saved.token), 36005, new JSONObject());
        assertEquals("true:null", result.first);
        assertNull(session.findAccount(context, saved.token));
    }

    @Test
    public void bdussCheckAppliesOnlyToTypeZeroWithoutBdussOrPhone() throws Exception {
        ConfigManager.Holder.INSTANCE.bdussCheckEnabled = true;
        // The refusal happens only when the check is on, the token is type 0 and the answer has
        // HasPhoneNum 0. A bound phone, a type 1 token or a disabled check each let the same
        // answer through.
        assertEquals("登录已失效，请重新登录", failure(AccountLoginRequest.create(context, "zs", token(0)), login()));
        assertNotNull(parse(AccountLoginRequest.create(context, "zs", token(0)), 0, login().put("HasPhoneNum", "1")).second);
        assertNotNull(parse(AccountLoginRequest.create(context, "zs", token(1)), 0, login()).second);
        ConfigManager.Holder.INSTANCE.bdussCheckEnabled = false;
        assertNotNull(parse(AccountLoginRequest.create(context, "zs", token(0)), 0, login()).second);
    }

    @Test
    public void aMaskedPhoneReplacesTheNameOnlyWhereItMatches() {
        // Each row gives the saved userName, the masked phone in the answer, and the expected
        // userName. Only the first row replaces the name: it keeps the same first three and last
        // four digits at the same length. A different prefix or a shorter number leaves the name
        // as it was.
        String[][] cases = {
                {"13812345678", "138****5678", "138****5678"},
                {"13912345678", "138****5678", "13912345678"},
                {"1381234567", "138****5678", "1381234567"},
                {"13812345678", "13812345678", "13812345678"},
        };
        for (String[] c : cases) {
            LoginInfo info = new LoginInfo();
            info.userName = c[0];
            // update(context) is expected to make this object the current login that the phone
            // request changes, which the asserts on info confirm.
            info.update(context);
            parse(PhoneVerifyRequest.sendCode(context, "at", "p", "1", c[1], "s"), 0, new JSONObject());
            assertTrue(info.hasPhoneNum);
            assertEquals(c[2], info.userName);
        }
        // Clears the current login that update left, so later tests start without it.
        AccountCenter.Holder.INSTANCE.setLoginInfo(null);
    }

    @Test
    public void realNameNeedsEachFieldAndReadsBackThroughJson() throws Exception {
        JSONObject full = new JSONObject().put("IsRealNameAuth", "1").put("BaiduOauthID", "o")
                .put("AuthInfo", "a").put("RealNameAuthUrl", "u").put("IsEnterCashier", "0");
        // Each of the five fields is required, and a body missing any one of them gives that
        // field's missing-field message.
        for (String field : new String[] {"IsRealNameAuth", "BaiduOauthID", "AuthInfo", "RealNameAuthUrl", "IsEnterCashier"}) {
            JSONObject body = new JSONObject(full.toString());
            body.remove(field);
            Pair<String, RealNameAuthInfo> result = parse(RealNameAuthRequest.create(context, "at", "g"), 0, body);
            assertEquals("返回数据缺少字段：" + field, result.first);
        }
        RealNameAuthInfo info = parse(RealNameAuthRequest.create(context, "at", "g"), 0, full).second;
        // Set after parsing, so the JSON round trip also covers a field the answer did not carry.
        info.antiAddictionTime = "60";
        RealNameAuthInfo back = RealNameAuthInfo.fromJson(info.toJson());
        assertEquals(info.toJson(), back.toJson());
        assertEquals("o", back.baiduOauthId);
        // fromJson gives null for JSON holding only one of the fields, and toJson gives null for a
        // new object with nothing set.
        assertNull(RealNameAuthInfo.fromJson("{\"IsRealNameAuth\":\"1\"}"));
        assertNull(new RealNameAuthInfo().toJson());
    }
}
