/*
 * Runs each pay request against a local PlatformServer, after a single login in setUp that
 * supplies the access token. The asserts expect the server to number cash orders CO1, CO2 and
 * onward in the order they are made within a test, so reordering calls changes the expected
 * serials. order() and channel() build the minimal request inputs and are also used by
 * PayRulesTest. tearDown stops the server, clears both URLs and drops the current login.
 */
package com.baidu.platformsdk.pay.request;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.baidu.platformsdk.Calls;
import com.baidu.platformsdk.account.AccountCenter;
import com.baidu.platformsdk.api.AccountApi;
import com.baidu.platformsdk.login.LoginInfo;
import com.baidu.platformsdk.net.ServerConfig;
import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.channel.altcard.AltCardChannelInfo;
import com.baidu.platformsdk.pay.channel.card.CardChannelInfo;
import com.baidu.platformsdk.pay.model.PayOrder;
import com.baidu.platformsdk.stub.PlatformServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The pay jobs, each from its start, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private PlatformServer server;
    private String token;

    @Before
    public void setUp() throws Exception {
        server = new PlatformServer(0);
        // Login goes to accountUrl and pay requests go to payUrl, and both point at this one
        // server.
        ServerConfig.accountUrl = ServerConfig.payUrl = server.getUrl();
        Calls<Object> login = new Calls<Object>();
        AccountApi.loginWithPass(context, "zs", "b", "1001", login);
        // Blocks until the login answers. Its access token is reused by the list requests.
        token = ((LoginInfo) login.await().value).accessToken;
    }

    @After
    public void tearDown() {
        server.stop();
        ServerConfig.accountUrl = ServerConfig.payUrl = "";
        AccountCenter.Holder.INSTANCE.setLoginInfo(null);
    }

    /**
     * Each order carries a game-side serial and totalAmount 600, which shows up as Amount=600 in
     * the parameter answer.
     */
    static PayOrder order(String serial) {
        PayOrder order = new PayOrder();
        order.cooperatorOrderSerial = serial;
        order.totalAmount = 600;
        return order;
    }

    static <T> PayChannel<T> channel(String payId, T info) {
        PayChannel<T> channel = new PayChannel<T>();
        channel.payId = payId;
        channel.channelInfo = info;
        return channel;
    }

    @Test
    public void eachChannelStartsAnOrder() {
        // Card channels also need a card number and password, which are set on the request after
        // create.
        CardPayRequest card = CardPayRequest.create(context, channel("1", new CardChannelInfo()), order("g1"));
        card.cardNo = card.cardPwd = "8888";
        assertEquals("CO1", Calls.send(card).value.cashOrderSerial);
        CardPayAltRequest alt = CardPayAltRequest.create(context, channel("2", new AltCardChannelInfo()), order("g2"));
        alt.cardNo = alt.cardPwd = "8888";
        assertEquals("CO2", Calls.send(alt).value.cashOrderSerial);
        // The parameter request returns a query string holding the new serial and the amount. The
        // jump request returns the server URL plus cashier and the serial.
        assertEquals("CashOrderSerial=CO3&Amount=600",
                Calls.send(ParameterPayRequest.create(context, channel("3", null), order("g3"))).value.parameter);
        assertEquals(server.getUrl() + "cashier?CashOrderSerial=CO4",
                Calls.send(CashOrderJumpRequest.create(context, channel("4", null), order("g4"))).value.jumpUrl);
        assertEquals("CO5", Calls.send(MergePaymentRequest.create(context, order("g5"))).value.cashOrderSerial);
    }

    @Test
    public void statusIsUnpaidUntilTheTestMarksItPaid() {
        PayChannel<Object> channel = channel("3", null);
        String serial = Calls.send(ParameterPayRequest.create(context, channel, order("g1"))).value.cashOrderSerial;
        // The status query uses the same game serial, g1. The status stays UNPAID until markPaid
        // is called with the cash serial, and then reads PAID.
        assertEquals(PlatformServer.UNPAID, Calls.send(PayStatusRequest.create(context, channel, order("g1"))).value.status);
        server.markPaid(serial);
        assertEquals(PlatformServer.PAID, Calls.send(PayStatusRequest.create(context, channel, order("g1"))).value.status);
    }

    @Test
    public void orderListPagesTheTokensOrders() {
        for (String serial : new String[] {"g1", "g2", "g3"}) {
            Calls.send(MergePaymentRequest.create(context, order(serial)));
        }
        // With three orders and the last two arguments both 2, the answer has 2 pages, and the
        // page returned holds one order, CO3.
        OrderListResult page = Calls.send(OrderListRequest.create(context, token, "0", "", "2", "2")).value;
        assertEquals(2, page.totalPage);
        assertEquals(1, page.orders.size());
        assertEquals("CO3", page.orders.get(0).orderSerial);
    }

    @Test
    public void activityListServesTheStandInsActivities() throws Exception {
        // The list and info object are returned as they were set, and a forged token gives
        // TOKEN_INVALID.
        server.setActivities(new JSONArray("[{ActivityId:'a1',ActivityMsg:'首充双倍'}]"), new JSONObject("{Rate:2}"));
        ActivityResult result = Calls.send(ActivityListRequest.create(context, token)).value;
        assertEquals("首充双倍", result.activities.get(0).activityMsg);
        assertEquals("{\"Rate\":2}", result.activityInfo.toString());
        assertEquals(PlatformServer.TOKEN_INVALID, Calls.send(ActivityListRequest.create(context, "forged")).code);
    }
}
