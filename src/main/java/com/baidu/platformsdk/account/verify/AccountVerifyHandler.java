/*
 * Asks the user, in a dialog, how to resolve an account verification the platform requested, and
 * routes the choice to one of three abstract callbacks a subclass supplies. handle builds the
 * dialog around the server's message; each button calls exactly one callback, and the dialog
 * closes itself after the click.
 */
package com.baidu.platformsdk.account.verify;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.baidu.platformsdk.utils.ResourceUtils;

/**
 * What the user chooses when the platform asks to verify the account: cancel, use it alone, or bind
 * a mobile phone.
 */
public abstract class AccountVerifyHandler {
    public abstract void cancelCallback();

    public abstract void singleUserCallback();

    public abstract void bindMobileCallback();

    /**
     * Shows the platform's message with a button for each choice.
     */
    public static void handle(Activity activity, String msg, final AccountVerifyHandler handler) {
        // Not cancelable, so the back key and outside taps cannot close it; the user has to pick
        // one of the three buttons.
        new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setCancelable(false)
                .setNegativeButton(ResourceUtils.getString(activity, "bdp_account_verify_cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The cancel choice sits in the negative slot and only calls
                        // cancelCallback.
                        handler.cancelCallback();
                    }
                })
                .setNeutralButton(ResourceUtils.getString(activity, "bdp_account_verify_single_user"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The neutral slot keeps the account as a single user.
                        handler.singleUserCallback();
                    }
                })
                .setPositiveButton(ResourceUtils.getString(activity, "bdp_account_verify_bind_mobile"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The positive slot asks to bind a mobile phone to the account.
                        handler.bindMobileCallback();
                    }
                })
                .show();
    }
}
