package com.baidu.platformsdk.exit;

import android.app.Activity;

import com.baidu.gamesdk.OnGameExitListener;
import com.baidu.platformsdk.ICallback;

final class ExitDialogs$1 implements ICallback {
    final /* synthetic */ Activity val$activity;
    final /* synthetic */ OnGameExitListener val$listener;
    
    ExitDialogs$1(Activity activity, OnGameExitListener listener) {
        super();
        this.val$activity = activity;
        this.val$listener = listener;
    }
    
    @Override
    public final void onCallback(int resuleCode, String resultDesc, Object data) {
        // A non-String payload throws ClassCastException here, outside the try, so no dialog is
        // shown at all.
        String json = (String) data;
        try {
            // The ads dialog is used only on success with a payload mentioning "type"; any other
            // result falls back to the default exit dialog.
            if (resuleCode == 0 && json != null && json.contains("\"type\"")) {
                new ExitAdsDialog(this.val$activity, json, this.val$listener).show();
            }
            else {
                ExitDialogs.showDefaultExitDialog(this.val$activity, this.val$listener);
            }

            return;
        }catch(Exception ex){
            ex.printStackTrace();
            ExitDialogs.showDefaultExitDialog(this.val$activity, this.val$listener);
        }
    }
}
