package com.baidu.platformsdk.controller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * What the login screens' views run in: the activity that shows them and its loading dialog.
 */
public final class LoginHost {
    /**
     * activity is public and mutable; getContext and new dialogs use whatever it holds at that
     * moment.
     */
    public static final class ActivityHolder {
        public Activity activity;
    }

    public final ActivityHolder activityHolder = new ActivityHolder();
    private ProgressDialog loadingDialog;
    /**
     * Kept so that a dialog created later by showLoading also gets the listener.
     */
    private DialogInterface.OnCancelListener dialogListener;

    public LoginHost(Activity activity) {
        activityHolder.activity = activity;
    }

    public Context getContext() {
        return activityHolder.activity;
    }

    /**
     * The listener told when the user cancels the loading dialog; null for none.
     */
    public void setDialogListener(DialogInterface.OnCancelListener listener) {
        dialogListener = listener;
        if (loadingDialog != null) {
            loadingDialog.setOnCancelListener(listener);
        }
    }

    public void showLoading(int stringId) {
        if (loadingDialog == null) {
            // Created once and then reused, so it stays tied to the activity held at its first
            // show.
            loadingDialog = new ProgressDialog(activityHolder.activity);
            loadingDialog.setOnCancelListener(dialogListener);
        }
        loadingDialog.setMessage(activityHolder.activity.getString(stringId));
        loadingDialog.show();
    }

    public void dismissLoading() {
        // Does nothing before the first showLoading.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
