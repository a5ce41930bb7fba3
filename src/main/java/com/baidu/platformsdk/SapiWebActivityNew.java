/*
 * Opens the passport's web login page in landscape and reports how it ended to a LoginCallback.
 * The starter parks the callback in a static field and launches this activity with the mode as an
 * extra. onCreate takes the callback and clears the field, then hands the mode to PassportSDK,
 * whose listener closes the screen before reporting.
 */
package com.baidu.platformsdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.baidu.platformsdk.account.LoginCallback;
import com.baidu.sapi2.PassportSDK;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.result.SapiResult;
import com.baidu.sapi2.shell.listener.WebAuthListener;

/**
 * The passport's web login, in landscape. Its mode picks the page (8: account login, 5: phone
 * registration); the result goes to the LoginCallback given when it was started.
 */
public class SapiWebActivityNew extends Activity {
    private static final String EXTRA_MODE = "mode";

    /**
     * Carries the callback from startHorizontalScreenLogin to the next onCreate; a second start
     * before that onCreate replaces the first callback.
     */
    private static LoginCallback pendingCallback;

    public static void startHorizontalScreenLogin(Activity activity, int mode, LoginCallback callback) {
        pendingCallback = callback;
        activity.startActivity(new Intent(activity, SapiWebActivityNew.class).putExtra(EXTRA_MODE, mode));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        final LoginCallback callback = pendingCallback;
        // Cleared once taken, so a later instance, for example one recreated by the system,
        // reports to no callback rather than the same one again.
        pendingCallback = null;
        // Without the extra the mode falls back to 8, the account login page.
        PassportSDK.getInstance().loadWebLogin(new WebAuthListener() {
            @Override
            public void beforeSuccess(SapiAccount account) {
            }

            @Override
            public void onSuccess(SapiResult result) {
                // The screen closes before the callback runs, on success and on failure alike.
                finish();
                if (callback != null) {
                    // Success is always reported as 0 with an empty message; nothing from the
                    // result is passed on.
                    callback.onLoginResult(0, "");
                }
            }

            @Override
            public void onFailure(SapiResult result) {
                finish();
                if (callback != null) {
                    callback.onLoginResult(result.getResultCode(), result.getResultMsg());
                }
            }
        }, getIntent().getIntExtra(EXTRA_MODE, 8));
    }
}
