/*
 * Drives ExitDialogs.showExitDialog against a local PlatformServer and checks which dialog the
 * exit-ads answer produces: one ad card, a row of ad slots, a web page, or the default
 * ConfirmDialog. Each test first sets the server's exit-ads JSON and then calls exit(), which runs
 * the main looper until a newer dialog exists. view() and text() then walk nested resource ids
 * inside that dialog. The test class is itself the OnGameExitListener, so the exits counter shows
 * whether the game was told to exit. setUp points ServerConfig.accountUrl at the server and
 * installs a LoginInfo, and tearDown stops the server and clears the URL again.
 */
package com.baidu.platformsdk.exit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.gamesdk.OnGameExitListener;
import com.baidu.platformsdk.Calls;
import com.baidu.platformsdk.account.AccountCenter;
import com.baidu.platformsdk.login.LoginInfo;
import com.baidu.platformsdk.net.ServerConfig;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.stub.PlatformServer;
import com.baidu.platformsdk.widget.ConfirmDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The exit jobs, each from the game's exit call, against the platform server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitJobsTest implements OnGameExitListener {
    /**
     * A type 1 answer with one entry and NextTag t1. The tag test expects the next request to send
     * t1 back as PreviousTag.
     */
    private static final String ONE_AD = "{'type':1,'NextTag':'t1','data':[{'appName':'游戏A','gameDesc':'好玩','downloadUrl':'http://dl/a'}]}";
    private PlatformServer server;
    private Activity activity;
    /**
     * Counts onGameExit calls. JUnit makes a new instance for each test, so the count starts at
     * zero in every test.
     */
    private int exits;

    @Override
    public void onGameExit() {
        exits++;
    }

    @Before
    public void setUp() throws Exception {
        server = new PlatformServer(0);
        ServerConfig.accountUrl = server.getUrl();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A non-null login lets the tests tell the two buttons apart: leaving clears it and
        // staying keeps it.
        AccountCenter.Holder.INSTANCE.setLoginInfo(new LoginInfo());
    }

    @After
    public void tearDown() {
        server.stop();
        ServerConfig.accountUrl = "";
    }

    /** Calls the game's exit and waits, running the main looper, for the dialog it opens. */
    private Dialog exit() {
        // The dialog shown before the call is remembered so that the wait ends only when a
        // different dialog exists. Without it, a dialog left by an earlier exit() in the same test
        // would end the wait at once.
        Dialog before = ShadowDialog.getLatestDialog();
        ExitDialogs.showExitDialog(activity, this);
        Calls.until(() -> ShadowDialog.getLatestDialog() != before);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Starts at the dialog's decor view and searches for each id inside the view found for the id
     * before it. For example, ("item2", "game_download") finds the download button inside the
     * second slot rather than the first match in the window. If an id is not found, the next
     * lookup is made on null and throws.
     */
    private View view(Dialog dialog, String... ids) {
        View view = dialog.getWindow().getDecorView();
        for (String id : ids) {
            // Ids are resolved by name and the type "id" through ResourceUtil, not through
            // generated R constants.
            view = view.findViewById(ResourceUtil.getIdentifier(activity, id, "id"));
        }
        return view;
    }

    private String text(Dialog dialog, String... ids) {
        return ((TextView) view(dialog, ids)).getText().toString();
    }

    /**
     * The download is expected to start a chooser Intent that wraps the real one. The wrapped
     * intent's data string must equal the ad's downloadUrl.
     */
    private void assertChooserFor(String url) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(url, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
    }

    @Test
    public void oneAdShowsAndItsDownloadOpensTheChooser() throws Exception {
        server.setExitAds(ONE_AD);
        Dialog dialog = exit();
        assertEquals("游戏A", text(dialog, "game_name"));
        assertEquals("好玩", text(dialog, "game_desc"));
        // Showing the ad card is expected to have initialised the shared ImageLoader instance.
        assertTrue(com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited());
        view(dialog, "game_download").performClick();
        assertChooserFor("http://dl/a");
    }

    @Test
    public void threeAdsFillTheirSlotsInOrder() throws Exception {
        // A type 2 answer with two entries. The third slot is expected to stay empty, so its name
        // text reads as the empty string.
        server.setExitAds("{'type':2,'data':[{'appName':'A','downloadUrl':'http://dl/a'},"
                + "{'appName':'B','gameDesc':'乙','downloadUrl':'http://dl/b'}]}");
        Dialog dialog = exit();
        assertEquals("A", text(dialog, "item1", "game_name"));
        assertEquals("乙", text(dialog, "item2", "game_desc"));
        assertEquals("", text(dialog, "item3", "game_name"));
        view(dialog, "item2", "game_download").performClick();
        assertChooserFor("http://dl/b");
    }

    @Test
    public void aWebPageAdLoadsItsUrl() throws Exception {
        server.setExitAds("{'type':3,'url':'http://ads/page'}");
        // For type 3, the first child of the game_content container is expected to be a WebView
        // that has loaded the answer's url.
        WebView web = (WebView) ((ViewGroup) view(exit(), "game_content")).getChildAt(0);
        assertEquals("http://ads/page", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void theRequestCarriesTheLastNextTagAndThePluginPackages() throws Exception {
        // Only the first and third of these installed package names are expected in
        // PluginPackages, comma-joined in that order. The second name is left out.
        for (String name : new String[] {"a.g.baidu", "g.baidu.other", "b.g.baidu"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(activity.getPackageManager()).installPackage(info);
        }
        server.setExitAds(ONE_AD);
        exit();
        // The first request has no earlier answer, so PreviousTag is empty. The second request
        // carries t1, which is ONE_AD's NextTag.
        assertEquals("", server.getLastExitRequest().getString("PreviousTag"));
        assertEquals("a.g.baidu,b.g.baidu", server.getLastExitRequest().getString("PluginPackages"));
        exit();
        assertEquals("t1", server.getLastExitRequest().getString("PreviousTag"));
    }

    @Test
    public void exitEndsTheGameAndStayGoesOn() throws Exception {
        server.setExitAds(ONE_AD);
        Dialog dialog = exit();
        // btnB only dismisses the dialog: the listener is not called and the login stays. btnA on
        // the same dialog then calls onGameExit once and clears the login.
        view(dialog, "btnB").performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, exits);
        assertNotNull(AccountCenter.Holder.INSTANCE.getLoginInfo());
        view(dialog, "btnA").performClick();
        assertEquals(1, exits);
        assertNull(AccountCenter.Holder.INSTANCE.getLoginInfo());
    }

    @Test
    public void noAdsNoTypeAnAdWithoutDownloadOrAFailedRequestShowTheDefaultDialog() throws Exception {
        // Four answers fall back to ConfirmDialog: an empty data list, an answer without type, an
        // entry without downloadUrl, and a request that fails.
        server.setExitAds("{'type':1,'data':[]}");
        Dialog dialog = exit();
        assertTrue(dialog instanceof ConfirmDialog);
        view(dialog, "btnB").performClick();
        assertFalse(dialog.isShowing());
        server.setExitAds("{'url':'http://ads/page'}");
        assertTrue(exit() instanceof ConfirmDialog);
        server.setExitAds("{'type':1,'data':[{'appName':'A'}]}");
        assertTrue(exit() instanceof ConfirmDialog);
        // An empty account URL makes the request fail. The default dialog still opens, and its
        // btnA still exits and clears the login.
        ServerConfig.accountUrl = "";
        dialog = exit();
        assertTrue(dialog instanceof ConfirmDialog);
        assertEquals(0, exits);
        view(dialog, "btnA").performClick();
        assertEquals(1, exits);
        assertNull(AccountCenter.Holder.INSTANCE.getLoginInfo());
    }
}
