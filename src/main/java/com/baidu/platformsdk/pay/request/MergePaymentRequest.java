/*
 * Creates a cash order with command 369 and no pay channel. The common body is built first, then
 * MergePayment is forced to "" and CpRate to "0", overwriting the values the base class wrote.
 * requestType stays 0, so only the first-payment statistic can fire. Success requires a
 * CashOrderSerial.
 */
package com.baidu.platformsdk.pay.request;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.net.RequestSession;
import com.baidu.platformsdk.net.Pair;
import com.baidu.platformsdk.pay.model.PayOrder;
import com.baidu.platformsdk.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class MergePaymentRequest extends BasePayRequest<CashOrderResult> {

    private MergePaymentRequest(Context context, PayOrder payOrder) {
        // With a null channel, the base body has no PayType or PayID and records no channel-based
        // pay method.
        super(context, null, payOrder);
    }

    public static MergePaymentRequest create(Context context, PayOrder payOrder) {
        MergePaymentRequest request = new MergePaymentRequest(context, payOrder);

        request.commandId = 369;
        request.setRequestMode(4);
        request.requestType = 0;

        return request;
    }

    @Override
    public final boolean parseResponse(RequestSession requestParams, int resultCode, Pair<String, CashOrderResult> result, JSONObject response) {
        if (resultCode != 0) {
            return true;
        }

        String cashOrderSerial = JsonUtils.getString(response, "CashOrderSerial");
        if (TextUtils.isEmpty(cashOrderSerial)) {
            result.first = missingFieldMessage("CashOrderSerial");
            return false;
        }

        CashOrderResult cashOrderResult = new CashOrderResult();
        cashOrderResult.cashOrderSerial = cashOrderSerial;
        result.second = cashOrderResult;

        return true;
    }

    @Override
    public final JSONObject buildRequestBody(RequestSession requestParams) throws JSONException {
        JSONObject params = super.buildRequestBody(requestParams);
        // This must run after super.buildRequestBody to override its keys. If mergePayment was
        // set, pay_baidu_coin was already recorded before the overwrite.
        params.put("MergePayment", "");
        params.put("CpRate", "0");
        return params;
    }
}
