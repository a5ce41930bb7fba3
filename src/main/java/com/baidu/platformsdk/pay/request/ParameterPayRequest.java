/*
 * Creates a cash order through command 352 and returns a payment parameter string for the chosen
 * channel. The body is the common pay body, unchanged. requestType 4 makes onComplete report stat
 * event 4 after success. parseResponse requires CashOrderSerial and then Parameter, both
 * non-empty, naming the first one missing in result.first.
 */
package com.baidu.platformsdk.pay.request;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.net.RequestSession;
import com.baidu.platformsdk.net.Pair;
import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.model.PayOrder;
import com.baidu.platformsdk.utils.JsonUtils;

import org.json.JSONObject;

public final class ParameterPayRequest extends BasePayRequest<ParameterResult> {

    private ParameterPayRequest(Context context, PayChannel<?> payChannel, PayOrder payOrder) {
        super(context, payChannel, payOrder);
    }

    public static ParameterPayRequest create(Context context, PayChannel<?> payChannel, PayOrder payOrder) {
        ParameterPayRequest request = new ParameterPayRequest(context, payChannel, payOrder);

        request.commandId = 352;
        request.setRequestMode(4);
        // A non-zero value other than 6 means onComplete posts StatEvent.create(4) on the main
        // thread.
        request.requestType = 4;

        return request;
    }

    @Override
    public final boolean parseResponse(RequestSession requestParams, int resultCode, Pair<String, ParameterResult> result, JSONObject response) {
        if (resultCode != 0) {
            return true;
        }

        String cashOrderSerial = JsonUtils.getString(response, "CashOrderSerial");
        if (TextUtils.isEmpty(cashOrderSerial)) {
            result.first = missingFieldMessage("CashOrderSerial");
            return false;
        }
        String parameter = JsonUtils.getString(response, "Parameter");
        // Empty counts as missing, just as it does for the serial above.
        if (TextUtils.isEmpty(parameter)) {
            result.first = missingFieldMessage("Parameter");
            return false;
        }

        ParameterResult parameterResult = new ParameterResult();
        parameterResult.cashOrderSerial = cashOrderSerial;
        parameterResult.parameter = parameter;

        // Set only after both fields pass, so a failed parse never leaves a partial result.
        result.second = parameterResult;

        return true;
    }
}
