/*
 * Shows a one-button dialog saying the given account is already bound to another, using the shared
 * ConfirmDialog and resource texts.
 */
package com.baidu.platformsdk.account;

import android.app.Activity;
import android.view.View;

import com.baidu.platformsdk.utils.ResourceUtils;
import com.baidu.platformsdk.widget.ConfirmDialog;

public final class BindHelper {
    private BindHelper() {
    }

    /**
     * Tells the user that this account is already bound to another one.
     */
    public static void showBindConflict(Activity activity, String username) {
        final ConfirmDialog dialog = new ConfirmDialog(activity);
        // The resource text is a format string whose placeholder receives username.
        dialog.setContent(String.format(ResourceUtils.getString(activity, "bdp_account_bind_conflict"), username));
        dialog.setButtonB(ResourceUtils.getString(activity, "bdp_dialog_ok"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The OK button only closes the dialog; nothing is reported back to the caller.
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
