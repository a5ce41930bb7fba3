/*
 * Requests a cash order through command 355, using only the common pay body, and expects a jump
 * URL in return. requestType 6 makes onComplete post a task that sends no per-type statistic,
 * although the first-payment event still applies. parseResponse requires CashOrderSerial and then
 * JumpURL, so the failure message names the first one missing.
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

public final class CashOrderJumpRequest extends BasePayRequest<JumpUrlResult> {

    private CashOrderJumpRequest(Context context, PayChannel<?> payChannel, PayOrder payOrder) {
        super(context, payChannel, payOrder);
    }

    public static CashOrderJumpRequest create(Context context, PayChannel<?> payChannel, PayOrder payOrder) {
        CashOrderJumpRequest request = new CashOrderJumpRequest(context, payChannel, payOrder);

        request.commandId = 355;
        request.setRequestMode(4);
        // Value 6 is excluded inside BasePayRequest.onComplete's posted task.
        request.requestType = 6;

        return request;
    }

    @Override
    public final boolean parseResponse(RequestSession requestParams, int resultCode, Pair<String, JumpUrlResult> result, JSONObject response) {
        if (resultCode != 0) {
            return true;
        }

        String cashOrderSerial = JsonUtils.getString(response, "CashOrderSerial");
        if (TextUtils.isEmpty(cashOrderSerial)) {
            result.first = missingFieldMessage("CashOrderSerial");
            return false;
        }
        String jumpURL = JsonUtils.getString(response, "JumpURL");
        // The serial has already been validated here; a missing URL alone still fails the whole
        // parse.
        if (TextUtils.isEmpty(jumpURL)) {
            result.first = missingFieldMessage("JumpURL");
            return false;
        }

        JumpUrlResult jumpUrlResult = new JumpUrlResult();
        jumpUrlResult.cashOrderSerial = cashOrderSerial;
        jumpUrlResult.jumpUrl = jumpURL;

        result.second = jumpUrlResult;

        return true;
    }
}
