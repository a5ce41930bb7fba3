/*
 * Checks pay requests without a server. buildRequestBody shows what is sent, parseResponse on
 * hand-built bodies shows what is read, and onComplete shows the counters kept in preferences.
 * parse() passes a null session and code 0 and ignores the return value, keeping only the message
 * and value. Some bodies depend on ServerConfig.domain, which tearDown resets to RELEASE.
 */
package com.baidu.platformsdk.pay.request;

import static com.baidu.platformsdk.pay.request.PayJobsTest.channel;
import static com.baidu.platformsdk.pay.request.PayJobsTest.order;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.baidu.platformsdk.SdkSettings;
import com.baidu.platformsdk.net.BaseRequest;
import com.baidu.platformsdk.net.Pair;
import com.baidu.platformsdk.net.ServerConfig;
import com.baidu.platformsdk.pay.channel.card.CardChannelInfo;
import com.baidu.platformsdk.pay.model.ActionInfo;
import com.baidu.platformsdk.pay.model.MergePayment;
import com.baidu.platformsdk.pay.model.PayCallback;
import com.baidu.platformsdk.pay.model.PayOrder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules of what the pay requests send, read and report.
 */
@RunWith(RobolectricTestRunner.class)
public class PayRulesTest {
    private static final String MISSING = "返回数据缺少字段：";
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        ServerConfig.domain = SdkSettings.Domain.RELEASE;
    }

    private static <T> Pair<String, T> parse(BaseRequest<T> request, JSONObject body) {
        Pair<String, T> result = new Pair<String, T>(null, null);
        request.parseResponse(null, 0, result, body);
        return result;
    }

    /**
     * Reads a counter from the bdp_statistics preferences; a key that was never written counts as
     * 0.
     */
    private int count(String key) {
        return context.getSharedPreferences("bdp_statistics", Context.MODE_PRIVATE).getInt(key, 0);
    }

    private CardPayRequest card() {
        return CardPayRequest.create(context, channel("1", new CardChannelInfo()), order("g1"));
    }

    @Test
    public void callbackUrlOnlyInDebugAndPayMethodsRecorded() throws Exception {
        PayOrder order = order("g1");
        order.purchaseBaiduGoods = "True";
        ParameterPayRequest request = ParameterPayRequest.create(context, channel("1145", null), order);
        request.callback = new PayCallback();
        request.callback.callbackUrl = "cb";
        request.callback.extInfo = "e";
        request.actionInfo = new ActionInfo();
        request.actionInfo.info = new JSONObject("{Id:1}");
        // In RELEASE, with the purchase field set to "True", CallbackURL is sent empty while
        // ExtInfo and ActionInfo are sent as given, and the purchase flag key is left out.
        JSONObject release = request.buildRequestBody(null);
        assertEquals("|e|{\"Id\":1}|false", release.get("CallbackURL") + "|" + release.get("ExtInfo") + "|"
                + release.get("ActionInfo") + "|" + release.has("isPurchaseBaiduGoods"));
        ServerConfig.domain = SdkSettings.Domain.DEBUG;
        order.purchaseBaiduGoods = "true";
        // In DEBUG, with the purchase field set to "true", the callback URL is sent and the
        // purchase flag is true.
        JSONObject debug = request.buildRequestBody(null);
        assertEquals("cb|true", debug.get("CallbackURL") + "|" + debug.get("isPurchaseBaiduGoods"));
        // The pay_voucher counter in bdp_pay_methods is expected to be 4 after the two body builds
        // for pay id 1145.
        assertEquals(4, context.getSharedPreferences("bdp_pay_methods", 0).getInt("pay_voucher", 0));
    }

    @Test
    public void mergePaymentOverridesTwoFields() throws Exception {
        MergePaymentRequest request = MergePaymentRequest.create(context, order("g1"));
        request.mergePayment = new MergePayment();
        JSONObject body = request.buildRequestBody(null);
        // A new MergePayment is sent as an empty string, CpRate as 0, and PayType is left out.
        assertEquals("|0|false", body.get("MergePayment") + "|" + body.get("CpRate") + "|" + body.has("PayType"));
    }

    @Test
    public void successReportsItsTypeSave0And6AndFirstPayOnce() {
        BasePayRequest<?>[] requests = {card(), card(), MergePaymentRequest.create(context, order("g")),
                CashOrderJumpRequest.create(context, channel("4", null), order("g"))};
        // A separate card request fails with code 1 first. The counts below show that this failure
        // adds nothing.
        card().onComplete(1, "refused", null);
        for (BasePayRequest<?> request : requests) {
            request.onComplete(0, null, null);
        }
        // The counters are written from work posted to the main looper, so the looper is drained
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        // stat_2 counts the two successful card requests, and stat_0 and stat_6 stay at 0. stat_75
        // is 1 although four requests succeed, so it is recorded once.
        assertEquals(2, count("stat_2"));
        assertEquals(0, count("stat_0") + count("stat_6"));
        assertEquals(1, count("stat_75"));
    }

    @Test
    public void aMissingOrBadFieldEndsInItsMessage() throws Exception {
        // A card answer without CashOrderSerial and a jump answer with only CashOrderSerial give
        // missing-field messages. A Status given as the string "1" gives the invalid-field
        // message.
        assertEquals(MISSING + "CashOrderSerial", parse(card(), new JSONObject()).first);
        assertEquals(MISSING + "JumpURL",
                parse(CashOrderJumpRequest.create(context, null, null), new JSONObject("{CashOrderSerial:'C'}")).first);
        assertEquals("返回数据字段无效：Status", parse(PayStatusRequest.create(context, null, null), new JSONObject("{Status:'1'}")).first);
    }

    @Test
    public void badActivityEntriesAreSkipped() throws Exception {
        // An entry that is not an object, and one with an empty ActivityId, are skipped, leaving
        // only a2. An ActivityInfo that is a string rather than an object leaves info null.
        ActivityResult result = parse(ActivityListRequest.create(context, "at"),
                new JSONObject("{ActivityList:['x',{ActivityId:''},{ActivityId:'a2'}],ActivityInfo:'text'}")).second;
        assertEquals(1, result.activities.size());
        assertEquals("a2", result.activities.get(0).activityId);
        assertNull(result.activityInfo.info);
    }

    @Test
    public void oneBadOrderFailsThePage() throws Exception {
        String good = "{OrderType:1,OrderSerial:'CO1',Amount:'6',StartDateTime:'t',Channel:'c'}";
        // The second order copies the first but has an empty Channel. That fails the whole page
        // with Channel's missing-field message, so an empty value counts as missing.
        String list = "OrderList:[" + good + "," + good.replace("'c'", "''") + "]";
        OrderListRequest request = OrderListRequest.create(context, "at", "0", "", "10", "1");
        assertEquals(MISSING + "Channel", parse(request, new JSONObject("{TotalPage:1," + list + "}")).first);
        assertEquals(MISSING + "TotalPage", parse(request, new JSONObject("{" + list + "}")).first);
    }

    @Test
    public void announcesShowInTheirWindowAndAnEmptyFieldDropsAll() throws Exception {
        String list = "{AnnounceList:[{AnnounceId:1,Content:'维护',BeginTime:'2000-01-01 00:00:00',EndTime:'2999-01-01 00:00:00'},"
                + "{AnnounceId:2,Content:'活动',BeginTime:'2000-01-01 00:00:00',EndTime:'2001-01-01 00:00:00'}]}";
        // Only the announcement whose BeginTime to EndTime window contains the current time is
        // returned. The second announcement's window has already ended.
        java.util.List<Announcement> shown = AnnounceList.parse(new JSONObject(list)).getAnnouncesAt(System.currentTimeMillis());
        assertEquals(1, shown.size());
        assertEquals("维护", shown.get(0).content);
        // An empty Content in any entry makes parse return null for the whole list.
        assertNull(AnnounceList.parse(new JSONObject(list.replace("'活动'", "''"))));
    }
}
