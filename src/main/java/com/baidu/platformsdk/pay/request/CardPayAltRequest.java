/*
 * Builds a command-361 card payment request with stat type 3, adding BankId, CardNo and CardPwd to
 * the common pay body. BankId is copied from the channel's info in create. Callers must assign the
 * public cardNo and cardPwd before the body is built. A successful reply must carry a
 * CashOrderSerial.
 */
package com.baidu.platformsdk.pay.request;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.net.RequestSession;
import com.baidu.platformsdk.net.Pair;
import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.channel.altcard.AltCardChannelInfo;
import com.baidu.platformsdk.pay.model.PayOrder;
import com.baidu.platformsdk.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class CardPayAltRequest extends BasePayRequest<CardPayResult> {

    private String bankId;
    public String cardNo;
    public String cardPwd;

    private CardPayAltRequest(Context context, PayChannel<?> payChannel, PayOrder payOrder) {
        super(context, payChannel, payOrder);
    }

    public static CardPayAltRequest create(Context context, PayChannel<AltCardChannelInfo> payChannel, PayOrder payOrder) {
        CardPayAltRequest request = new CardPayAltRequest(context, payChannel, payOrder);

        request.commandId = 361;
        request.setRequestMode(4);
        // Copied once at creation; a null channelInfo makes create throw NullPointerException.
        request.bankId = payChannel.channelInfo.bankId;
        request.requestType = 3;

        return request;
    }

    @Override
    public final JSONObject buildRequestBody(RequestSession requestParams) throws JSONException {
        JSONObject params = super.buildRequestBody(requestParams);
        params.put("BankId", bankId);
        params.put("CardNo", cardNo);
        // An unset cardNo or cardPwd is null, and org.json's put with a null value removes the key
        // instead of sending it.
        params.put("CardPwd", cardPwd);
        return params;
    }

    @Override
    public final boolean parseResponse(RequestSession requestParams, int resultCode, Pair<String, CardPayResult> result, JSONObject response) {
        if (resultCode != 0) {
            return true;
        }

        String cashOrderSerial = JsonUtils.getString(response, "CashOrderSerial");
        // A missing or empty serial sets a message naming the field in result.first and returns
        // false.
        if (TextUtils.isEmpty(cashOrderSerial)) {
            result.first = missingFieldMessage("CashOrderSerial");
            return false;
        }

        CardPayResult cardPayResult = new CardPayResult();
        cardPayResult.cashOrderSerial = cashOrderSerial;
        result.second = cardPayResult;

        return true;
    }
}
