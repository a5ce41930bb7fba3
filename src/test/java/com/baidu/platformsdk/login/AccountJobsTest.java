/*
 * Runs each login-related request end to end against a local PlatformServer. Each test checks both
 * the code, message and value in a Calls result and the state left behind: the current LoginInfo
 * in AccountCenter, the accounts RequestSession keeps by token, and the saved login preferences.
 * loginWithPass is the common first step; it blocks on Calls.await and fails with the server's
 * message on any non-zero code. Calls.send runs a single request and returns the same three
 * values. setUp clears the current login, and tearDown resets the URL and bdussCheckEnabled,
 * because both are static or singleton state that every test shares.
 */
package com.baidu.platformsdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import com.baidu.platformsdk.Calls;
import com.baidu.platformsdk.account.AccountCenter;
import com.baidu.platformsdk.api.AccountApi;
import com.baidu.platformsdk.net.ConfigManager;
import com.baidu.platformsdk.net.RequestSession;
import com.baidu.platformsdk.net.ServerConfig;
import com.baidu.platformsdk.realname.RealNameAuthInfo;
import com.baidu.platformsdk.realname.RealNameAuthRequest;
import com.baidu.platformsdk.stub.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The account jobs, each from its start, against the platform server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private PlatformServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = new PlatformServer(0);
        ServerConfig.accountUrl = server.getUrl();
        context = RuntimeEnvironment.getApplication();
        // Cleared so that the assertSame checks can only match a login made in this test.
        AccountCenter.Holder.INSTANCE.setLoginInfo(null);
    }

    @After
    public void tearDown() {
        server.stop();
        ServerConfig.accountUrl = "";
        ConfigManager.Holder.INSTANCE.bdussCheckEnabled = false;
    }

    private LoginInfo loginWithPass(String userName) {
        Calls<Object> calls = new Calls<Object>();
        AccountApi.loginWithPass(context, userName, "bduss-1", "1001", calls);
        calls.await();
        // The message is passed as the assertion text, so a failed login reports the server's
        // reason.
        assertEquals(calls.message, 0, calls.code);
        return (LoginInfo) calls.value;
    }

    @Test
    public void loginWithPassMakesTheCurrentSavedLogin() {
        // A password login is expected to give a type 0 token. It should also store the given
        // bduss in RequestSession under that token.
        LoginInfo info = loginWithPass("zhangsan");
        assertEquals(0, info.token.type);
        assertEquals("1001", info.uid);
        assertEquals("zhangsan", info.loginName);
        assertSame(info, AccountCenter.Holder.INSTANCE.getLoginInfo());
        assertEquals("bduss-1", RequestSession.getDefault().findAccount(context, info.token).bduss);
    }

    @Test
    public void autoLoginTakesANewSignAndDropsARefusedToken() {
        LoginToken token = loginWithPass("zhangsan").token;
        // An auto-login with the saved token should return a new sign and keep the stored bduss.
        Calls<Object> renewed = Calls.send(AccountLoginRequest.create(context, "zhangsan", token));
        assertEquals(0, renewed.code);
        LoginToken newToken = ((LoginInfo) renewed.value).token;
        assertNotEquals(token.sign, newToken.sign);
        assertEquals("bduss-1", ((LoginInfo) renewed.value).bduss);

        // The old token is sent again after the renewal. The server answers SIGN_INVALID, and the
        // account saved under that token is expected to be removed.
        Calls<Object> refused = Calls.send(AccountLoginRequest.create(context, "zhangsan", token));
        assertEquals(PlatformServer.SIGN_INVALID, refused.code);
        assertNull(refused.value);
        assertNull(RequestSession.getDefault().findAccount(context, token));
    }

    @Test
    public void bdussCheckRefusesATypeZeroLoginWithoutBdussOrPhone() {
        LoginToken token = loginWithPass("zhangsan").token;
        // Removing the saved account leaves this type 0 token without a bduss. With the check
        // enabled and no phone bound, the login is refused with the expired-login message.
        RequestSession.getDefault().removeToken(context, token);
        ConfigManager.Holder.INSTANCE.bdussCheckEnabled = true;
        Calls<Object> calls = Calls.send(AccountLoginRequest.create(context, "zhangsan", token));
        assertNotEquals(0, calls.code);
        assertEquals("登录已失效，请重新登录", calls.message);
    }

    @Test
    public void guestLoginRegistersANewGuestWithoutSavingOtherTokenTypes() {
        // A type 1 token. The new guest's userName is expected to be the one-character prefix
        // followed by the uid. Nothing is saved in RequestSession for this type.
        LoginToken token = new LoginToken();
        token.type = 1;
        token.uid = "guest42";
        token.sign = "first";
        Calls<Object> calls = Calls.send(GuestLoginRequest.create(context, token));
        assertEquals(calls.message, 0, calls.code);
        LoginInfo info = (LoginInfo) calls.value;
        assertTrue(info.isGuest);
        assertEquals("客guest42", info.userName);
        assertNull(RequestSession.getDefault().findAccount(context, info.token));
        assertSame(info, AccountCenter.Holder.INSTANCE.getLoginInfo());
    }

    @Test
    public void tokenLoginNeedsAnIssuedAccessToken() {
        LoginInfo first = loginWithPass("zhangsan");
        // The access token issued by the first login is accepted, and the new bduss-2 is taken
        // over. A token the server never issued gives TOKEN_INVALID.
        Calls<Object> calls = Calls.send(TokenLoginRequest.create(context, first.accessToken, "zhangsan", "bduss-2", "1001"));
        assertEquals(0, calls.code);
        assertEquals("bduss-2", ((LoginInfo) calls.value).bduss);
        assertEquals(PlatformServer.TOKEN_INVALID,
                Calls.send(TokenLoginRequest.create(context, "forged", "zhangsan", "b", "1001")).code);
    }

    @Test
    public void phoneBindingMarksTheLoginAndTakesAMatchingMaskedPhone() {
        // The user name is a phone number, so a masked phone can later match it.
        String token = loginWithPass("13812345678").accessToken;
        // The first overload marks hasPhoneNum on the current login. The one given a masked phone
        // that matches the user name replaces userName and saves it under login_info in the
        // bdp_login preferences.
        assertEquals(0, Calls.send(PhoneVerifyRequest.sendCode(context, token, "13812345678", "1234")).code);
        assertTrue(AccountCenter.Holder.INSTANCE.getLoginInfo().hasPhoneNum);
        assertEquals(0, Calls.send(PhoneVerifyRequest.sendCode(context, token, "13812345678", "1234", "sc")).code);
        assertEquals(0, Calls.send(PhoneVerifyRequest.sendCode(context, token, "13812345678", "1234", "138****5678", "sc")).code);
        assertEquals("138****5678", AccountCenter.Holder.INSTANCE.getLoginInfo().userName);
        String stored = context.getSharedPreferences("bdp_login", Context.MODE_PRIVATE).getString("login_info", "");
        assertTrue(stored, stored.contains("138****5678"));
    }

    @Test
    public void realNameStateReachesTheCurrentLogin() {
        LoginInfo info = loginWithPass("zhangsan");
        // The server reports state 1 for this uid. The request should write it into
        // realNameAuthState of this same LoginInfo, which is the current login.
        server.setRealNameAuth(info.uid, "1");
        Calls<RealNameAuthInfo> calls = Calls.send(RealNameAuthRequest.create(context, info.accessToken, "game"));
        assertEquals(0, calls.code);
        assertEquals("1", calls.value.isRealNameAuth);
        assertNotNull(calls.value.realNameAuthUrl);
        assertEquals(1, info.realNameAuthState);
    }

    @Test
    public void anUnreachableOrEmptyUrlEndsInACodeNotAThrow() {
        // An empty base URL must end in a non-zero code with a message, delivered through Calls
        // rather than thrown.
        ServerConfig.accountUrl = "";
        Calls<Object> calls = Calls.send(BdussLoginRequest.create(context, "zhangsan", "b", "1001"));
        assertNotEquals(0, calls.code);
        assertNotNull(calls.message);
        assertFalse(calls.value instanceof LoginInfo);
    }
}
