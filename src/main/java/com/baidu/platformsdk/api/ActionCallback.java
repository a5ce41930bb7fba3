package com.baidu.platformsdk.api;

import android.content.Context;

/**
 * Told whether an account action may go on.
 */
public abstract class ActionCallback {
    /**
     * Kept for subclasses; the methods also receive the caller's context.
     */
    protected final Context context;

    public ActionCallback(Context context) {
        this.context = context;
    }

    public abstract void onSuccess(Context context);

    public abstract void onFailure(Context context, int code, String msg);
}
