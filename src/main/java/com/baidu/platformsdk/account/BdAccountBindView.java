/*
 * Builds the panel that lets a guest upgrade to a full account through a web login, WeChat or QQ,
 * and then turns that login into a platform session. Every button click first runs
 * AccountApi.prepare. Only when it succeeds does the clicked view choose the web login or a
 * ThirdPartyLogin, and each of these reports back to onLoginResult on this same object.
 * onLoginResult reads the passport session, exchanges its credentials through
 * AccountApi.loginWithPass, and routes the returned status to the listener, a verification handler
 * or a conflict notice. The host supplies the context, the activity and the loading dialog for all
 * these steps.
 */
package com.baidu.platformsdk.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.SapiWebActivityNew;
import com.baidu.platformsdk.account.verify.AccountVerifyHandler;
import com.baidu.platformsdk.api.AccountApi;
import com.baidu.platformsdk.api.ActionCallback;
import com.baidu.platformsdk.controller.LoginHost;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.utils.LogUtils;
import com.baidu.platformsdk.utils.StatisticsManager;
import com.baidu.platformsdk.utils.ToastUtils;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;

public final class BdAccountBindView implements View.OnTouchListener, LoginCallback {
    private boolean initialized;
    private int mode;

    private Context context;
    private LinearLayout loginButton;
    private LinearLayout wxLoginButton;
    private LinearLayout qqLoginButton;

    /**
     * Shared with the anonymous callbacks below, which reach the activity, the loading dialog and
     * the context through it.
     */
    LoginHost host;
    /**
     * Receives the final status of the credential exchange. It may be null, so every call is
     * guarded.
     */
    BindResultListener listener;

    private View rootView;

    /**
     * The views are inflated here, so getView normally returns an already built tree without
     * inflating again.
     */
    public BdAccountBindView(LoginHost loginHost, BindResultListener callback) {
        this.host = loginHost;
        this.initialized = true;
        this.listener = callback;
        this.mode = 1;
        this.initViews();
    }


    /**
     * Layout and view ids are looked up by name at run time through ResourceUtil rather than
     * through generated R constants.
     */
    private void initViews() {
        this.context = this.host.getContext();
        this.rootView = LayoutInflater.from(this.context).inflate(
                ResourceUtil.getIdentifier(this.context, "bdp_view_controller_account_visitor_bind_bd_account", "layout"), null);
        this.loginButton = this.rootView.findViewById(ResourceUtil.getIdentifier(this.context, "btnLogin", "id"));
        this.wxLoginButton = this.rootView.findViewById(ResourceUtil.getIdentifier(this.context, "btnOtherLoginWx", "id"));
        this.qqLoginButton = this.rootView.findViewById(ResourceUtil.getIdentifier(this.context, "btnOtherLoginQQ", "id"));
        this.bindListeners();
    }

    private void bindListeners() {
        // The touch listener is onTouch, which always returns false, so touches are not consumed
        // and the click listener below still fires.
        this.loginButton.setOnTouchListener(this);
        // One listener serves all three buttons. It tells them apart by comparing the clicked view
        // by reference with the stored fields.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActionCallback actionCallback = new ActionCallback(BdAccountBindView.this.context) {
                    @Override
                    public void onSuccess(Context context) {
                        // A view that matches none of the three fields starts no login, but the
                        // loading dialog is still dismissed below.
                        if (view == BdAccountBindView.this.loginButton) {
                            StatisticsManager.getInstance(BdAccountBindView.this.host.activityHolder.activity).onEvent("guest_up_baidu_click");
                            SapiWebActivityNew.startHorizontalScreenLogin(BdAccountBindView.this.host.activityHolder.activity, 8, BdAccountBindView.this);
                        } else if (view == BdAccountBindView.this.wxLoginButton) {
                            new ThirdPartyLogin(BdAccountBindView.this.host, BdAccountBindView.this).loginWeChat(2);
                        } else if (view == BdAccountBindView.this.qqLoginButton) {
                            new ThirdPartyLogin(BdAccountBindView.this.host, BdAccountBindView.this).loginQq(2);
                        }
                        // Runs after whichever login was started, so the loading state ends once
                        // the flow has been handed off.
                        BdAccountBindView.this.host.dismissLoading();
                    }

                    @Override
                    public void onFailure(Context context, int i, String msg) {
                        ToastUtils.show(context, msg);
                        BdAccountBindView.this.host.dismissLoading();
                    }
                };
                BdAccountBindView.this.host.setDialogListener(null);
                // The login flows start only from the prepare success path. On failure the error
                // message is shown as a toast and nothing else starts.
                AccountApi.prepare(BdAccountBindView.this.context, actionCallback);
            }
        };

        this.loginButton.setOnClickListener(onClickListener);
        this.wxLoginButton.setOnClickListener(onClickListener);
        this.qqLoginButton.setOnClickListener(onClickListener);

        this.enableLoginButton();
    }

    private void enableLoginButton() {
        this.loginButton.setEnabled(true);
    }

    /**
     * Rebuilds the views only if rootView is null, which the constructor already prevents in the
     * normal flow.
     */
    public View getView() {
        if (this.rootView == null)
            this.initViews();
        return this.rootView;
    }

    @Override
    public void onLoginResult(int i, String msg) {
        String errorTips;
        if (i == 0) {
            this.host.showLoading(ResourceUtil.getIdentifier(this.host.getContext(), "bdp_dialog_loading_login", "string"));
            SapiAccount sessionAccount = SapiAccountManager.getInstance().getSession();
            // Without a session there are no credentials to exchange, so loading stops and a
            // generic login failure toast is shown.
            if (sessionAccount == null) {
                this.host.dismissLoading();
                errorTips = this.host.activityHolder.activity.getString(ResourceUtil.getIdentifier(this.host.activityHolder.activity, "bdp_error_fail_login", "string"));
                ToastUtils.show(this.host.getContext(), errorTips);
                return;
            }

            final String bduss = sessionAccount.bduss;
            final String username = sessionAccount.username;
            final String passUid = sessionAccount.uid;

            // The session's username, bduss and uid are sent to the platform. The callback
            // dismisses the loading dialog first, whatever the result.
            AccountApi.loginWithPass(this.host.getContext(), username, bduss, passUid, new ICallback<Object>() {
                @Override
                public void onCallback(int i, String msg, Object o) {
                    BdAccountBindView.this.host.dismissLoading();
                    if (i == 0) {
                        StatisticsManager.getInstance(BdAccountBindView.this.host.activityHolder.activity).onEvent("guest_up_baidu_success");

                        if (BdAccountBindView.this.listener != null) {
                            BdAccountBindView.this.listener.onBindResult(i, msg);
                        }
                    } else if (i == 95) {
                        AccountVerifyHandler.handle(BdAccountBindView.this.host.activityHolder.activity, msg, new AccountVerifyHandler() {
                            @Override
                            public void cancelCallback() {

                            }

                            @Override
                            public void singleUserCallback() {

                            }

                            @Override
                            public void bindMobileCallback() {

                            }
                        });
                    } else if (i == 80030) {
                        BindHelper.showBindConflict(BdAccountBindView.this.host.activityHolder.activity, username);
                        if (BdAccountBindView.this.listener != null) {
                            BdAccountBindView.this.listener.onBindResult(i, msg);
                        }
                    } else if (BdAccountBindView.this.listener != null) {
                        BdAccountBindView.this.listener.onBindResult(i, msg);
                    }
                }
            });
        } else {
            LogUtils.d("BaiduPlatformSDK", "pass login fail");
            errorTips = msg;
            // A null message falls back to the localized generic failure text. An empty but
            // non-null message is shown as it is.
            if (msg == null) {
                errorTips = this.host.activityHolder.activity.getString(ResourceUtil.getIdentifier(this.host.activityHolder.activity, "bdp_error_fail_login", "string"));
            }
            ToastUtils.show(this.host.getContext(), errorTips);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }
}
