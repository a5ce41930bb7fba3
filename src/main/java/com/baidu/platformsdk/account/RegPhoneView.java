/*
 * Phone registration panel with a single button that opens the horizontal web login in mode 5 and
 * passes itself as the callback. When that flow reports back, onLoginResult reads the passport
 * session, exchanges it through AccountApi.loginWithPass and routes the status code the same way
 * as the bind panel. Unlike the bind panel, it has no prepare step before the login and no
 * statistics events. The host provides the context, the activity and the loading dialog
 * throughout.
 */
package com.baidu.platformsdk.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.SapiWebActivityNew;
import com.baidu.platformsdk.account.verify.AccountVerifyHandler;
import com.baidu.platformsdk.api.AccountApi;
import com.baidu.platformsdk.controller.LoginHost;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.utils.LogUtils;
import com.baidu.platformsdk.utils.ToastUtils;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;

public final class RegPhoneView implements View.OnClickListener, LoginCallback {
    private Button regButton;

    private boolean flag;

    private Context context;
    LoginHost host;
    /**
     * Gets the exchange status. It may be null and is checked before each call.
     */
    BindResultListener listener;

    View rootView;

    /**
     * Views are built eagerly here. getView has no lazy fallback, so it relies on this constructor
     * having run initViews.
     */
    public RegPhoneView(LoginHost loginHost, BindResultListener listener) {
        this.host = loginHost;
        this.flag = false;
        this.listener = listener;
        initViews();
    }

    private void bindListeners() {
        this.regButton.setOnClickListener(this);
    }

    /**
     * Inflates the registration layout and looks up the button by resource name, then attaches the
     * click handler.
     */
    final void initViews() {
        this.context = this.host.getContext();
        this.rootView = LayoutInflater.from(this.context).inflate(
                ResourceUtil.getIdentifier(this.context, "bdp_view_controller_account_visitor_bind_bd_regphone", "layout"), null);
        this.regButton = this.rootView.findViewById(ResourceUtil.getIdentifier(this.context, "btnReg", "id"));
        bindListeners();
    }

    public View getView() {
        return this.rootView;
    }

    @Override
    public void onLoginResult(int i, String msg) {
        String errorTips;

        if (i == 0) {
            // As in the bind view, with no session there are no credentials to exchange, so the
            // loading ends with a generic failure toast.
            host.showLoading(ResourceUtil.getIdentifier(this.context, "bdp_dialog_loading_account_created_login", "string"));
            SapiAccount sessionAccount = SapiAccountManager.getInstance().getSession();
            if (sessionAccount == null) {
                host.dismissLoading();
                errorTips = host.activityHolder.activity.getString(ResourceUtil.getIdentifier(host.activityHolder.activity, "bdp_error_fail_login", "string"));
                ToastUtils.show(host.getContext(), errorTips);
                return;
            }
            final String bduss = sessionAccount.bduss;
            final String username = sessionAccount.username;
            final String passUid = sessionAccount.uid;

            // The username, bduss and uid read above are exchanged for a platform login. Loading
            // is dismissed first in every outcome.
            AccountApi.loginWithPass(this.context, username, bduss, passUid, new ICallback<Object>() {
                @Override
                public void onCallback(int i, String msg, Object o) {
                    host.dismissLoading();
                    if (i == 0) {
                        if (listener != null) {
                            listener.onBindResult(i, msg);
                        }
                    } else if (i == 95) {
                        AccountVerifyHandler.handle(host.activityHolder.activity, msg, new AccountVerifyHandler() {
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
                        BindHelper.showBindConflict(host.activityHolder.activity, username);
                        if (listener != null) {
                            listener.onBindResult(i, msg);
                        }
                    } else if (listener != null) {
                        listener.onBindResult(i, msg);
                    }
                }
            });
        } else {
            LogUtils.d("BaiduPlatformSDK", "pass login fail");
            errorTips = msg;
            // Only a null message falls back to the localized generic failure string.
            if (msg == null) {
                errorTips = host.activityHolder.activity.getString(ResourceUtil.getIdentifier(host.activityHolder.activity, "bdp_error_fail_login", "string"));
            }
            ToastUtils.show(host.getContext(), errorTips);
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks from any view other than regButton are ignored.
        if (view == regButton) {
            SapiWebActivityNew.startHorizontalScreenLogin(host.activityHolder.activity, 5, this);
        }
    }
}
