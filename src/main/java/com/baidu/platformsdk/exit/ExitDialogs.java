package com.baidu.platformsdk.exit;

import android.app.Activity;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.OnGameExitListener;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.utils.ResourceUtils;
import com.baidu.platformsdk.widget.ConfirmDialog;

/**
 * The dialogs a game shows when the player leaves it.
 */
public final class ExitDialogs {
    private ExitDialogs() {
    }

    /**
     * Called by the game on exit: asks the server for ads and shows them in the exit dialog, or the
     * default exit dialog when there are none.
     */
    public static void showExitDialog(final Activity activity, final OnGameExitListener listener) {
        // The callback arrives on the main thread, where the dialogs must be built.
        ExitAdsRequest.create(activity).send(new ICallback<String>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, String json) {
                try {
                    // The ads dialog is used only on success with a payload mentioning "type"; any
                    // other result falls back to the default exit dialog.
                    if (resultCode == 0 && json != null && json.contains("\"type\"")) {
                        new ExitAdsDialog(activity, json, listener).show();
                    }
                    else {
                        showDefaultExitDialog(activity, listener);
                    }
                }catch(Exception ex){
                    // A failure while building the ads dialog, for example from malformed JSON,
                    // still lets the player exit through the default dialog.
                    ex.printStackTrace();
                    showDefaultExitDialog(activity, listener);
                }
            }
        });
    }

    /**
     * Asks whether to exit: exit hands over to the listener and releases the SDK, stay closes the
     * dialog.
     */
    public static void showDefaultExitDialog(Activity activity, final OnGameExitListener listener) {
        final ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setContent(ResourceUtils.getString(activity, "bdp_exit_confirm"))
                .setButtonA(ResourceUtils.getString(activity, "bdp_exit_game"), v -> {
                    // Dismissed before the listener runs, since the listener may finish the
                    // activity.
                    dialog.dismiss();
                    // As the ads dialog's exit: without a listener the process ends here.
                    if (listener != null) {
                        listener.onGameExit();
                        // destroy comes after the listener, so the game can still read the login
                        // in onGameExit.
                        BDGameSDK.destroy();
                    } else {
                        // killProcess normally ends the process; System.exit(0) runs only if it
                        // returns.
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }
                }, ConfirmDialog.ButtonType.notSuggestion)
                .setButtonB(ResourceUtils.getString(activity, "bdp_exit_stay"), v -> dialog.dismiss());
        dialog.show();
    }
}
