/*
 * Drives the guest upgrade screen in Robolectric. Each test starts from a guest logged in through
 * AccountApi against a local platform server, clicks the screen's buttons, and checks the web
 * login that starts, the dialogs and toasts shown, and whether the activity finishes with
 * RESULT_OK and the account center holding uid 2002. setUp and tearDown share static state,
 * ServerConfig.accountUrl and the passport account, so tearDown resets both. Calls.until pumps the
 * main looper wherever an answer arrives asynchronously.
 */
package com.baidu.platformsdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.baidu.platformsdk.Calls;
import com.baidu.platformsdk.SapiWebActivityNew;
import com.baidu.platformsdk.VisitorBindActivity;
import com.baidu.platformsdk.api.AccountApi;
import com.baidu.platformsdk.controller.LoginHost;
import com.baidu.platformsdk.net.ServerConfig;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.stub.PlatformServer;
import com.baidu.sapi2.PassportSDK;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * The guest upgrade screen, from its start, with real clicks, against the platform server stand-in
 * and the passport stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitorBindTest {
    private PlatformServer server;
    private VisitorBindActivity activity;

    @Before
    public void setUp() throws Exception {
        // Account requests go to the local server's URL, and the passport side gets an account
        // with uid 2002, which assertUpgraded expects the guest to become.
        server = new PlatformServer(0);
        ServerConfig.accountUrl = server.getUrl();
        SapiAccount account = new SapiAccount();
        account.bduss = "pass-bduss";
        account.username = "lisi";
        account.uid = "2002";
        PassportSDK.getInstance().setAccount(account);
        // The screen is built before the guest login so it can serve as the context; that login
        // must answer code 0, or every test stops here.
        activity = Robolectric.buildActivity(VisitorBindActivity.class).setup().get();
        Calls<Object> guest = new Calls<Object>();
        AccountApi.loginWithPass(activity, "guest", "guest-bduss", "1001", guest);
        assertEquals(0, guest.await().code);
    }

    @After
    public void tearDown() {
        // Resets the static server URL and the passport account so the next test starts without
        // them.
        server.stop();
        ServerConfig.accountUrl = "";
        PassportSDK.getInstance().setAccount(null);
    }

    private void click(String id) {
        // performClick returns true only when a click listener ran, so a button with no listener
        // fails here.
        assertTrue(activity.findViewById(ResourceUtil.getIdentifier(activity, id, "id")).performClick());
    }

    /** Runs the web login that the click started, and returns the mode it was started in. */
    private int runWebLogin(String id) {
        click(id);
        // The web login is the next started activity, and building it with that intent runs its
        // lifecycle through setup.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SapiWebActivityNew.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(SapiWebActivityNew.class, intent).setup();
        // The mode extra reads as 0 when it is absent.
        return intent.getIntExtra("mode", 0);
    }

    private void assertUpgraded() {
        // Finishing happens after asynchronous answers, so the main looper is pumped until it
        // occurs.
        Calls.until(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("2002", AccountCenter.Holder.INSTANCE.getLoginInfo().uid);
    }

    /**
     * Registers a WeChat package entry with the given version code in Robolectric's package
     * manager.
     */
    private static void installWeChat(Activity activity, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.versionCode = versionCode;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    @Test
    public void accountLoginUpgradesTheGuest() {
        assertEquals(8, runWebLogin("btnLogin"));
        assertUpgraded();
    }

    @Test
    public void phoneRegistrationUpgradesTheGuest() {
        assertEquals(5, runWebLogin("btnReg"));
        assertUpgraded();
    }

    @Test
    public void weChatLoginUpgradesTheGuestWhenWeChatIsReady() {
        // 2000 is above the 1020 minimum that WeChatInstaller checks, so no install or update
        // offer should get in the way.
        installWeChat(activity, 2000);
        click("btnOtherLoginWx");
        assertUpgraded();
    }

    @Test
    public void failuresBeforeTheExchangeAreShown() {
        // With no passport account the web login yields nothing to exchange, so a toast is
        // expected instead.
        PassportSDK.getInstance().setAccount(null);
        runWebLogin("btnLogin");
        assertEquals("登录失败，请重试", ShadowToast.getTextOfLatestToast());

        // With the guest login cleared, the same button only shows a toast and starts no web
        // login.
        AccountCenter.Holder.INSTANCE.setLoginInfo(null);
        click("btnLogin");
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void missingOrOldWeChatOffersTheInstallThatDownloadsAndInstalls() throws Exception {
        // Build 1000 is below the 1020 minimum, so button B of the dialog offers an update.
        installWeChat(activity, 1000);
        click("btnOtherLoginQQ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您的微信版本过低，更新后才能用微信登录", text(dialog, "txtContent"));
        assertEquals("更新微信", text(dialog, "btnB"));

        // With WeChat removed the offer becomes an install; the download URL is a file: URL of a
        // 3-byte temp file, read through the same URLConnection path as a web address.
        shadowOf(activity.getPackageManager()).removePackage("com.tencent.mm");
        ThirdPartyLogin login = new ThirdPartyLogin(new LoginHost(activity), (code, msg) -> { });
        File apk = File.createTempFile("wechat", ".apk");
        Files.write(apk.toPath(), new byte[] {1, 2, 3});
        login.wxAppDownloadUrl = apk.toURI().toString();
        login.loginWeChat(2);
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("安装微信", text(dialog, "btnB"));
        clickIn(dialog, "btnB");
        // The first click leaves the dialog open while package installs may not be requested;
        // allowing them lets the second click close the dialog and start the download and install.
        assertTrue("waits for the install permission", dialog.isShowing());
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        clickIn(dialog, "btnB");
        assertFalse(dialog.isShowing());
        // An install session appears only after the download thread finishes and its completion
        // has been posted to the main looper.
        Calls.until(() -> !activity.getPackageManager().getPackageInstaller().getAllSessions().isEmpty());

        // A URL to a file that does not exist makes the download fail, and the failure must show
        // up as a toast.
        login.wxAppDownloadUrl = new File(apk.getParent(), "missing.apk").toURI().toString();
        login.loginWeChat(2);
        clickIn(ShadowDialog.getLatestDialog(), "btnB");
        Calls.until(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aPassportSuccessWithoutASessionEndsTheLoadingWithAToast() throws Exception {
        // Clears the passport session through reflection with setAccessible, so the following
        // success result carries no session.
        Method setSession = SapiAccountManager.class.getDeclaredMethod("setSession", SapiAccount.class);
        setSession.setAccessible(true);
        setSession.invoke(SapiAccountManager.getInstance(), (Object) null);
        LoginHost host = new LoginHost(activity);
        // Both views get success code 0 with no session; each must close its loading dialog, and
        // the toast is checked after the first.
        new BdAccountBindView(host, activity).onLoginResult(0, null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("登录失败，请重试", ShadowToast.getTextOfLatestToast());
        new RegPhoneView(host, activity).onLoginResult(0, null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private String text(Dialog dialog, String id) {
        // Reads one of the dialog's TextViews, looked up by resource name in the game's package.
        return ((TextView) dialog.findViewById(ResourceUtil.getIdentifier(activity, id, "id"))).getText().toString();
    }

    private void clickIn(Dialog dialog, String id) {
        dialog.findViewById(ResourceUtil.getIdentifier(activity, id, "id")).performClick();
    }

    @Test
    public void theExchangesOtherAnswersGoToTheirHandlers() throws Exception {
        // A one-element array lets the handler lambda read an answer code that the test changes
        // between steps.
        final int[] code = {80030};
        // Port 0 makes the system pick a free loopback port, which is read back below to build the
        // account URL.
        HttpServer platform = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        platform.createContext("/", exchange -> {
            // Every request gets the same JSON answer, with the current code as ResultCode and
            // "answer <code>" as ResultMsg, for example "answer 80030".
            byte[] answer = ("{\"ResultCode\":" + code[0] + ",\"ResultMsg\":\"answer " + code[0] + "\"}").getBytes();
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        platform.start();
        ServerConfig.accountUrl = "http://localhost:" + platform.getAddress().getPort() + "/";
        try {
            runWebLogin("btnLogin");
            Calls.until(() -> "answer 80030".equals(ShadowToast.getTextOfLatestToast()));
            // Answer 80030 shows its message as a toast and opens a dialog whose content contains
            // the passport account's username.
            assertTrue(text(ShadowDialog.getLatestDialog(), "txtContent").contains("lisi"));

            code[0] = 95;
            runWebLogin("btnLogin");
            // ProgressDialog extends AlertDialog, so the loading dialog is excluded here to wait
            // for the message dialog that answer 95 opens.
            Calls.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                    && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
            assertEquals("answer 95", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

            code[0] = 500;
            runWebLogin("btnReg");
            Calls.until(() -> "answer 500".equals(ShadowToast.getTextOfLatestToast()));
            // Answer 500 only shows a toast, and the screen must stay open.
            assertFalse(activity.isFinishing());
        } finally {
            platform.stop(0);
        }
    }
}
