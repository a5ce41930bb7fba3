/*
 * Fetches one page of the user's orders with command 302, sending the token, type, time, page size
 * and page index exactly as the caller passed them. The constructor is private; create sets every
 * field in one step. parseResponse is strict: TotalPage and OrderList must exist, and every entry
 * must carry OrderType, OrderSerial, Amount, StartDateTime and Channel, or the whole reply fails
 * with result.first naming the first problem. getUrl prefers ServerConfig.payUrl when it is
 * non-empty.
 */
package com.baidu.platformsdk.pay.request;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.net.BaseRequest;
import com.baidu.platformsdk.net.RequestSession;
import com.baidu.platformsdk.net.Pair;
import com.baidu.platformsdk.net.ServerConfig;
import com.baidu.platformsdk.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class OrderListRequest extends BaseRequest<OrderListResult> {

    /**
     * All parameters are kept as strings. A null value is dropped from the body by org.json's put
     * rather than sent.
     */
    private String accessToken;
    private String orderType;
    private String orderTime;
    private String pageSize;
    private String pageIndex;

    private OrderListRequest(Context context, String url, RequestSession staticParams) {
        super(context, url, staticParams);
    }

    public static OrderListRequest create(Context context, String accessToken, String orderType,
                                          String orderTime, String pageSize, String pageIndex) {
        OrderListRequest request = new OrderListRequest(context, ServerConfig.payUrl, RequestSession.getDefault());

        request.setRequestMode(4);
        request.commandId = 302;
        request.accessToken = accessToken;
        request.orderType = orderType;
        request.orderTime = orderTime;
        request.pageSize = pageSize;
        request.pageIndex = pageIndex;

        return request;
    }

    @Override
    public final JSONObject buildRequestBody(RequestSession requestParams) throws JSONException {
        JSONObject params = new JSONObject();
        params.put("AccessToken", accessToken);
        params.put("OrderType", orderType);
        params.put("OrderTime", orderTime);
        params.put("PageSize", pageSize);
        params.put("PageIndex", pageIndex);
        return params;
    }

    @Override
    public final boolean parseResponse(RequestSession requestParams, int resultCode, Pair<String, OrderListResult> result, JSONObject response) {
        if (resultCode != 0) {
            return true;
        }

        // Checked before OrderList, so a reply missing both reports TotalPage.
        Number totalPage = JsonUtils.getNumber(response, "TotalPage");
        if (totalPage == null) {
            result.first = missingFieldMessage("TotalPage");
            return false;
        }
        // An empty array is accepted and yields an empty order list alongside the page count.
        JSONArray orderList = JsonUtils.getArray(response, "OrderList");
        if (orderList == null) {
            result.first = missingFieldMessage("OrderList");
            return false;
        }

        List<OrderItem> orders = new ArrayList<OrderItem>();
        if (orderList.length() > 0) {
            for (int i = 0; i < orderList.length(); i++) {
                try {
                    // A non-object entry throws here and is reported as an invalid OrderList.
                    JSONObject order = orderList.getJSONObject(i);

                    // Required fields are checked in a fixed order, and orders parsed earlier are
                    // discarded on failure. For example, if the second entry lacks Amount,
                    // result.first names Amount and false is returned.
                    Number type = JsonUtils.getNumber(order, "OrderType");
                    if (type == null) {
                        result.first = missingFieldMessage("OrderType");
                        return false;
                    }
                    String orderSerial = JsonUtils.getString(order, "OrderSerial");
                    if (TextUtils.isEmpty(orderSerial)) {
                        result.first = missingFieldMessage("OrderSerial");
                        return false;
                    }
                    String amount = JsonUtils.getString(order, "Amount");
                    if (TextUtils.isEmpty(amount)) {
                        result.first = missingFieldMessage("Amount");
                        return false;
                    }
                    String startDateTime = JsonUtils.getString(order, "StartDateTime");
                    if (TextUtils.isEmpty(startDateTime)) {
                        result.first = missingFieldMessage("StartDateTime");
                        return false;
                    }
                    String channel = JsonUtils.getString(order, "Channel");
                    if (TextUtils.isEmpty(channel)) {
                        result.first = missingFieldMessage("Channel");
                        return false;
                    }
                    // Optional: these may be empty and are passed through unchecked.
                    String orderMoney = JsonUtils.getString(order, "OrderMoney");
                    String itemName = JsonUtils.getString(order, "ItemName");

                    OrderItem o = new OrderItem(
                            type.intValue(),
                            orderSerial,
                            amount,
                            startDateTime,
                            channel,
                            orderMoney,
                            itemName
                    );

                    orders.add(o);
                } catch (JSONException e) {
                    result.first = invalidFieldMessage("OrderList");
                    return false;
                }
            }
        }

        result.second = new OrderListResult(orders, totalPage.intValue());

        return true;
    }

    @Override
    public final String getUrl() {
        // Checked at call time, taking precedence over the URL given at construction.
        if (!TextUtils.isEmpty(ServerConfig.payUrl)) {
            return ServerConfig.payUrl;
        } else {
            return super.getUrl();
        }
    }
}
