/*
 * Builds a command-362 card payment request with stat type 2. It extends the common pay body with
 * the bank id from the channel, plus the card number and password, which callers set on the public
 * fields before sending. Success is accepted only when the reply includes a non-empty
 * CashOrderSerial.
 */
package com.baidu.platformsdk.pay.request;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.net.RequestSession;
import com.baidu.platformsdk.net.Pair;
import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.channel.card.CardChannelInfo;
import com.baidu.platformsdk.pay.model.PayOrder;
import com.baidu.platformsdk.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class CardPayRequest extends BasePayRequest<CardPayResult> {

    private String bankId;
    public String cardNo;
    public String cardPwd;

    private CardPayRequest(Context context, PayChannel<?> payChannel, PayOrder payOrder) {
        super(context, payChannel, payOrder);
    }

    public static CardPayRequest create(Context context, PayChannel<CardChannelInfo> payChannel, PayOrder payOrder) {
        CardPayRequest request = new CardPayRequest(context, payChannel, payOrder);

        request.commandId = 362;
        request.setRequestMode(4);
        // Read from channelInfo at creation; create fails with NullPointerException if channelInfo
        // is null.
        request.bankId = payChannel.channelInfo.bankId;
        request.requestType = 2;

        return request;
    }

    @Override
    public final JSONObject buildRequestBody(RequestSession requestParams) throws JSONException {
        JSONObject params = super.buildRequestBody(requestParams);
        params.put("BankId", bankId);
        params.put("CardNo", cardNo);
        // With org.json, putting a null value removes the key, so fields left unset are simply
        // absent from the body.
        params.put("CardPwd", cardPwd);
        return params;
    }

    @Override
    public final boolean parseResponse(RequestSession requestParams, int resultCode, Pair<String, CardPayResult> result, JSONObject response) {
        if (resultCode != 0) {
            return true;
        }

        String cashOrderSerial = JsonUtils.getString(response, "CashOrderSerial");
        // An empty serial counts as missing: the field name goes into result.first and the parse
        // returns false.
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
