/*
 * Shared base for pay-order requests. The constructor captures the current access token, the
 * channel and the order. Each subclass's create sets commandId, the request mode and requestType,
 * and callers may set mergePayment, callback and actionInfo before the body is built.
 * buildRequestBody writes the common fields and always sends ActionInfo, MergePayment, CallbackURL
 * and ExtInfo, using empty strings when they are absent. It also records pay methods through
 * PayMethodRecorder. onComplete reports statistics only after a successful request.
 */
package com.baidu.platformsdk.pay.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.platform.storage.PreferenceStore;
import com.baidu.platformsdk.PlatformCore;
import com.baidu.platformsdk.SdkSettings;
import com.baidu.platformsdk.account.AccountCenter;
import com.baidu.platformsdk.net.BaseRequest;
import com.baidu.platformsdk.net.RequestSession;
import com.baidu.platformsdk.net.ServerConfig;
import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.model.ActionInfo;
import com.baidu.platformsdk.pay.model.MergePayment;
import com.baidu.platformsdk.pay.model.PayCallback;
import com.baidu.platformsdk.pay.model.PayOrder;
import com.baidu.platformsdk.stat.StatEvent;
import com.baidu.platformsdk.stat.StatReporter;
import com.baidu.platformsdk.utils.PayMethodRecorder;

import org.json.JSONException;
import org.json.JSONObject;

public class BasePayRequest<T> extends BaseRequest<T> {

    /**
     * Taken from AccountCenter at construction, so a token refreshed afterwards is not seen by
     * this request.
     */
    private String accessToken;
    private PayChannel<?> payChannel;
    private PayOrder payOrder;
    public MergePayment mergePayment;
    public PayCallback callback;
    public ActionInfo actionInfo;
    private Context context;

    /**
     * 0 means no per-type stat event is sent. In these files, subclasses set 2, 3, 4 or 6, and 6
     * is skipped at report time.
     */
    public int requestType = 0;

    protected BasePayRequest(Context context, PayChannel<?> payChannel, PayOrder payOrder) {
        super(context, ServerConfig.payUrl, RequestSession.getDefault());

        this.accessToken = AccountCenter.Holder.INSTANCE.getAccessToken();
        this.payChannel = payChannel;
        this.payOrder = payOrder;
        this.context = context;
    }

    @Override
    public JSONObject buildRequestBody(RequestSession requestParams) throws JSONException {
        JSONObject params = new JSONObject();
        params.put("AccessToken", accessToken);
        if (payChannel != null) {
            params.put("PayType", payChannel.payType);
            params.put("PayID", payChannel.payId);
        }
        // CpUid is still sent, as an empty string, when there is no order.
        String cpUid = "";
        if (payOrder != null) {
            params.put("CooperatorOrderSerial", payOrder.cooperatorOrderSerial);
            params.put("MerchandiseName", payOrder.merchandiseName);
            // Numeric order values go out as their String.valueOf text; for example, a totalAmount
            // of 100 is sent as "100".
            params.put("TotalAmount", String.valueOf(payOrder.totalAmount));
            params.put("BankAmount", String.valueOf(payOrder.bankAmount));
            params.put("CpRate", String.valueOf(payOrder.cpRate));
            cpUid = payOrder.cpUid;
        }
        params.put("CpUid", cpUid);
        params.put("Uid", PlatformCore.getUid());

        if (actionInfo != null) {
            // Sent as the string form of the ActionInfo, not as a nested JSON object.
            params.put("ActionInfo", actionInfo.toString());

            // Building params has a side effect: it records the pay method. Calling buildRequestBody
            // more than once records it again.
            PayMethodRecorder.getInstance(context).record("pay_voucher");
        } else {
            params.put("ActionInfo", "");
        }

        if (mergePayment != null) {
            // Nested object with Ver, PayID and Money. A subclass may overwrite the key after this
            // returns, but the pay_baidu_coin record below has already been made.
            JSONObject mergePaymentJO = new JSONObject();
            mergePaymentJO.put("Ver", mergePayment.version);
            mergePaymentJO.put("PayID", mergePayment.payId);
            mergePaymentJO.put("Money", mergePayment.money);
            params.put("MergePayment", mergePaymentJO);

            PayMethodRecorder.getInstance(context).record("pay_baidu_coin");
        } else {
            params.put("MergePayment", "");
        }

        String extInfo = "";
        if (callback != null) {
            // The callback URL is only sent in this domain mode
            if (ServerConfig.domain == SdkSettings.Domain.DEBUG) {
                if (!TextUtils.isEmpty(callback.callbackUrl)) {
                    params.put("CallbackURL", callback.callbackUrl);
                } else {
                    params.put("CallbackURL", "");
                }
            } else {
                params.put("CallbackURL", "");
            }

            // ExtInfo falls back to the empty string both when there is no callback and when its
            // extInfo is empty.
            if (!TextUtils.isEmpty(callback.extInfo)) {
                extInfo = callback.extInfo;
            }
        } else {
            params.put("CallbackURL", "");
        }
        params.put("ExtInfo", extInfo);

        // The key is added only for the exact string "true"; otherwise it is left out entirely.
        if (payOrder != null
                && "true".equals(payOrder.purchaseBaiduGoods)) {
            params.put("isPurchaseBaiduGoods", "true");
        }

        // This step can record a method that was already recorded above; for example, a merge
        // payment with payId 1101 records pay_baidu_coin twice in one build.
        if (payChannel != null) {
            if ("1101".equals(payChannel.payId)) {
                PayMethodRecorder.getInstance(context).record("pay_baidu_coin");
            } else if ("1145".equals(payChannel.payId)) {
                PayMethodRecorder.getInstance(context).record("pay_voucher");
            }
        }

        return params;
    }

    @Override
    public final String getUrl() {
        if (!TextUtils.isEmpty(ServerConfig.payUrl)) {
            return ServerConfig.payUrl;
        } else {
            return super.getUrl();
        }
    }

    @Override
    public final void onComplete(int errorCode, String message, T response) {
        // The base class completes first; the statistics below run after it.
        super.onComplete(errorCode, message, response);

        if (errorCode == 0) {
            if (requestType != 0) {
                // The event is posted to the main looper. The type-6 check runs inside the
                // Runnable, so type 6 still posts a task that does nothing.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (requestType != 6) {
                            StatReporter.report(context, StatEvent.create(requestType));
                        }
                    }
                });
            }
            // Reported only once, on the first successful payment request
            if (!PreferenceStore.getInstance(context).getBoolean("PayBefore")) {
                StatReporter.report(context, StatEvent.create(75));
                // Once the flag is stored, later successful requests skip event 75.
                PreferenceStore.getInstance(context).putBoolean("PayBefore", true);
            }
        }

    }

}
