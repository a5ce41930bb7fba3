package com.baidu.platformsdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.baidu.platformsdk.account.BdAccountBindView;
import com.baidu.platformsdk.account.BindResultListener;
import com.baidu.platformsdk.account.RegPhoneView;
import com.baidu.platformsdk.controller.LoginHost;
import com.baidu.platformsdk.utils.ToastUtils;

/**
 * The screen on which a guest upgrades to a full account: by logging in to an account, through
 * WeChat or QQ, or by registering a phone account. It ends with RESULT_OK once the platform has
 * bound the account.
 */
public class VisitorBindActivity extends Activity implements BindResultListener {
    /**
     * The server's IsGuestForbid text from the last login, or null when it sent none.
     */
    public static String isGuestForbid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both views get the same host, so they share its activity and loading dialog.
        LoginHost host = new LoginHost(this);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(new BdAccountBindView(host, this).getView());
        content.addView(new RegPhoneView(host, this).getView());
        setContentView(content);
    }

    @Override
    public void onBindResult(int code, String msg) {
        // Only success ends the screen. On failure it stays open and shows the message, so the
        // user can try another way.
        if (code == 0) {
            setResult(RESULT_OK);
            finish();
        } else {
            ToastUtils.show(this, msg);
        }
    }
}
