/*
 * Queries a payment's status with command 388, sending the common pay body. requestType stays 0,
 * so a successful call triggers only the first-payment statistic. Only Status is required.
 * CashOrderSerial, Parameter and JumpInfo are copied as returned and may be empty, and the serial
 * and parameter are wrapped in a nested ParameterResult.
 */
package com.baidu.platformsdk.pay.request;

import android.content.Context;

import com.baidu.platformsdk.net.RequestSession;
import com.baidu.platformsdk.net.Pair;
import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.model.PayOrder;
import com.baidu.platformsdk.utils.JsonUtils;

import org.json.JSONObject;

public final class PayStatusRequest extends BasePayRequest<PayStatusResult> {

    private PayStatusRequest(Context context, PayChannel<?> payChannel, PayOrder payOrder) {
        super(context, payChannel, payOrder);
    }

    public static PayStatusRequest create(Context context, PayChannel<?> payChannel, PayOrder payOrder) {
        PayStatusRequest request = new PayStatusRequest(context, payChannel, payOrder);

        request.setRequestMode(4);
        request.commandId = 388;

        return request;
    }

    @Override
    public final boolean parseResponse(RequestSession requestParams, int resultCode, Pair<String, PayStatusResult> result, JSONObject response) {
        if (resultCode != 0) {
            return true;
        }

        Number status = JsonUtils.getNumber(response, "Status");
        if (status == null) {
            // A missing Status is reported through invalidFieldMessage, not missingFieldMessage,
            // and returns false.
            result.first = invalidFieldMessage("Status");
            return false;
        }

        String cashOrderSerial = JsonUtils.getString(response, "CashOrderSerial");
        // Not validated: whatever JsonUtils.getString gives for an absent key is stored as is.
        String parameter = JsonUtils.getString(response, "Parameter");
        String jumpInfo = JsonUtils.getString(response, "JumpInfo");

        // Built on every successful parse, even when both values are empty.
        ParameterResult parameterResult = new ParameterResult();
        parameterResult.cashOrderSerial = cashOrderSerial;
        parameterResult.parameter = parameter;

        PayStatusResult payStatusResult = new PayStatusResult();
        // intValue truncates a fractional status, so 1.9 becomes 1.
        payStatusResult.status = status.intValue();
        payStatusResult.jumpInfo = jumpInfo;
        payStatusResult.parameterResult = parameterResult;

        result.second = payStatusResult;

        return true;
    }
}
