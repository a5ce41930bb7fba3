/*
 * Starts WeChat or QQ login through PassportSDK and reports the outcome to a LoginCallback, either
 * as (0, "") or as (-1001, message). The source argument, 1 or 2, selects which set of statistics
 * events is recorded. Both login methods first pass through isWeChatReady. When that check fails,
 * it shows a dialog that can download and install the WeChat app, and the login does not start.
 * The host supplies the activity, the dialog listener and the loading dismissal used by the
 * download callbacks.
 */
package com.baidu.platformsdk.account;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.baidu.platformsdk.controller.LoginHost;
import com.baidu.platformsdk.utils.LogUtils;
import com.baidu.platformsdk.utils.PermissionUtils;
import com.baidu.platformsdk.utils.ResourceUtils;
import com.baidu.platformsdk.utils.StatisticsManager;
import com.baidu.platformsdk.utils.ToastUtils;
import com.baidu.platformsdk.widget.ConfirmDialog;
import com.baidu.platformsdk.wxpay.WeChatStatus;
import com.baidu.platformsdk.wxpay.install.DownloadListener;
import com.baidu.platformsdk.wxpay.install.WeChatInstaller;
import com.baidu.sapi2.PassportSDK;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.dto.WebSocialLoginDTO;
import com.baidu.sapi2.result.SapiResult;
import com.baidu.sapi2.shell.listener.WebAuthListener;
import com.baidu.sapi2.shell.result.WebAuthResult;
import com.baidu.sapi2.utils.enums.SocialType;

import java.io.File;

public final class ThirdPartyLogin {
    Activity activity;
    /**
     * Address the install dialog's confirm button downloads from.
     */
    String wxAppDownloadUrl = "https://apps.example/v1/app-release-3.apk";
    LoginHost host;
    /**
     * Receives every login outcome from both platforms. The bind and registration panels pass
     * themselves here.
     */
    LoginCallback callback;

    public ThirdPartyLogin(LoginHost host, LoginCallback loginCallback) {
        this.host = host;
        this.activity = host.activityHolder.activity;
        this.callback = loginCallback;
    }

    /**
     * Chooses "update" or "install" wording from updateStatus: any value above 0 means update, and
     * 0 or below means install.
     */
    private void showWeChatInstallDialog(WeChatStatus weChatStatus) {
        ConfirmDialog confirmDialog = new ConfirmDialog(this.activity);
        String content = ResourceUtils.getString(this.activity, weChatStatus.updateStatus > 0 ? "bdp_account_weixin_app_need_update" : "bdp_account_weixin_app_not_installed");
        String confirmText = ResourceUtils.getString(this.activity, weChatStatus.updateStatus > 0 ? "bdp_account_weixin_app_update" : "bdp_account_weixin_app_install");
        StatisticsManager.getInstance(this.activity).onEvent("pay_wechat_install");
        // Button A only closes the dialog and records a cancel event. The login stays abandoned.
        confirmDialog.setButtonA(ResourceUtils.getString(this.activity, "bdp_account_weixin_pay_by_others"), new View.OnClickListener() {
            public final void onClick(View view) {
                confirmDialog.dismiss();
                StatisticsManager.getInstance(ThirdPartyLogin.this.activity).onEvent("pay_wechat_install_cancel");
            }
        }, ConfirmDialog.ButtonType.notSuggestion);
        confirmDialog.setButtonB(confirmText, new View.OnClickListener() {
            public final void onClick(View view) {
                // If either permission check fails, the method returns with the dialog still open,
                // so the user can grant the permission and tap again.
                if (!PermissionUtils.checkApkInstallPermission(ThirdPartyLogin.this.host.activityHolder.activity)) {
                    return;
                }
                if (!PermissionUtils.checkWritePermission(ThirdPartyLogin.this.host.activityHolder.activity)) {
                    return;
                }
                confirmDialog.dismiss();
                LogUtils.trace();
                ThirdPartyLogin.this.host.setDialogListener(null);
                // The download finishes asynchronously. Both the failure path and the completion
                // path dismiss the loading dialog.
                WeChatInstaller.download(ThirdPartyLogin.this.activity, 0, ThirdPartyLogin.this.wxAppDownloadUrl, new DownloadListener() {
                    public final void onProgress(int percent) {
                    }

                    // Failure shows a fixed download failure toast and logs the reason.
                    public final void onFailed(String reason) {
                        ThirdPartyLogin.this.host.dismissLoading();
                        ToastUtils.show(ThirdPartyLogin.this.activity, "下载失败");
                        LogUtils.d(ThirdPartyLogin.class.getSimpleName(), reason);
                    }

                    // The APK permission is checked again here because the download finishes
                    // later, and the file is installed only if the permission is still granted.
                    public final void onComplete(File file) {
                        ThirdPartyLogin.this.host.dismissLoading();
                        if (PermissionUtils.checkApkInstallPermission(ThirdPartyLogin.this.activity)) {
                            WeChatInstaller.install(ThirdPartyLogin.this.activity, file);
                        }
                    }
                });
                StatisticsManager.getInstance(ThirdPartyLogin.this.activity).onEvent("pay_wechat_install_begin");
            }
        });
        confirmDialog.setContent(content);
        confirmDialog.show();
    }

    /**
     * A version of 2 or higher passes. For example, version 1 shows the install or update dialog
     * and returns false, so the caller stops.
     */
    private boolean isWeChatReady() {
        WeChatStatus status = WeChatInstaller.checkStatus(this.activity);
        if (status.version >= 2) {
            return true;
        }
        showWeChatInstallDialog(status);
        return false;
    }

    /**
     * Source 1 records the "login_wx_*" events and source 2 records the "guest_up_wx_*" events.
     * Any other value records none but still logs in.
     */
    public final void loginWeChat(final int source) {
        if (source == 1) {
            StatisticsManager.getInstance(this.activity).onEvent("login_wx_click");
        } else if (source == 2) {
            StatisticsManager.getInstance(this.activity).onEvent("guest_up_wx_click");
        }
        if (!isWeChatReady()) {
            return;
        }
        // The DTO asks the passport web flow for WeChat as the social type.
        WebSocialLoginDTO webSocialLoginDTO = new WebSocialLoginDTO();
        webSocialLoginDTO.socialType = SocialType.WEIXIN;
        PassportSDK.getInstance().loadThirdPartyLogin(new WebAuthListener() {
            public final void onSuccess(SapiResult sapiResult) {
                LogUtils.trace();
                if (source == 1) {
                    StatisticsManager.getInstance(ThirdPartyLogin.this.activity).onEvent("login_wx_success");
                } else if (source == 2) {
                    StatisticsManager.getInstance(ThirdPartyLogin.this.activity).onEvent("guest_up_wx_success");
                }
                // Success passes an empty message, and the callback treats status 0 as success.
                ThirdPartyLogin.this.callback.onLoginResult(0, "");
            }

            public final void beforeSuccess(SapiAccount sapiAccount) {
                LogUtils.trace();
            }

            public final void onFailure(SapiResult sapiResult) {
                String message;
                // The failure result is cast to WebAuthResult, so the passport SDK must supply
                // that subtype here.
                WebAuthResult webAuthResult = (WebAuthResult) sapiResult;
                LogUtils.trace();
                if (source == 1) {
                    StatisticsManager.getInstance(ThirdPartyLogin.this.activity).onEvent("login_wx_fail");
                } else if (source == 2) {
                    StatisticsManager.getInstance(ThirdPartyLogin.this.activity).onEvent("guest_up_wx_fail");
                }
                String resultMsg = webAuthResult.getResultMsg();
                // An empty or null result message is replaced with a fixed unknown-error text, so
                // the callback never receives an empty message on failure.
                if (TextUtils.isEmpty(resultMsg)) {
                    message = "未知错误";
                } else {
                    message = resultMsg;
                }
                ThirdPartyLogin.this.callback.onLoginResult(-1001, message);
            }
        }, webSocialLoginDTO);
    }

    /**
     * Mirrors loginWeChat with the "qq" event names, and it also has to pass the isWeChatReady
     * gate before starting.
     */
    public final void loginQq(final int source) {
        if (source == 1) {
            StatisticsManager.getInstance(this.activity).onEvent("login_qq_click");
        } else if (source == 2) {
            StatisticsManager.getInstance(this.activity).onEvent("guest_up_qq_click");
        }
        if (isWeChatReady()) {
            // Here the social type is passed directly as QQ_SSO instead of through a DTO.
            PassportSDK.getInstance().loadThirdPartyLogin(new WebAuthListener() {
                public final void onSuccess(SapiResult sapiResult) {
                    LogUtils.trace();
                    if (source == 1) {
                        StatisticsManager.getInstance(ThirdPartyLogin.this.activity).onEvent("login_qq_success");
                    } else if (source == 2) {
                        StatisticsManager.getInstance(ThirdPartyLogin.this.activity).onEvent("guest_up_qq_success");
                    }
                    ThirdPartyLogin.this.callback.onLoginResult(0, "");
                }

                public final void beforeSuccess(SapiAccount sapiAccount) {
                    LogUtils.trace();
                }

                // The result message is read before the statistics event. Like WeChat, an empty
                // message becomes the fixed unknown-error text, and the callback receives -1001.
                public final void onFailure(SapiResult sapiResult) {
                    String message;
                    WebAuthResult webAuthResult = (WebAuthResult) sapiResult;
                    LogUtils.trace();
                    String resultMsg = webAuthResult.getResultMsg();
                    if (source == 1) {
                        StatisticsManager.getInstance(ThirdPartyLogin.this.activity).onEvent("login_qq_fail");
                    } else if (source == 2) {
                        StatisticsManager.getInstance(ThirdPartyLogin.this.activity).onEvent("guest_up_qq_fail");
                    }
                    if (TextUtils.isEmpty(resultMsg)) {
                        message = "未知错误";
                    } else {
                        message = resultMsg;
                    }
                    ThirdPartyLogin.this.callback.onLoginResult(-1001, message);
                }
            }, SocialType.QQ_SSO);
        }
    }
}
