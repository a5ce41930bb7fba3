/*
 * STAND-IN: the platform server that the SDK talks to, played by one small HTTP server on a loopback
 * port, with its state in memory. It is not the real server: it keeps accounts, tokens, signs and
 * orders only as long as it runs. As a billing stand-in it takes no money: its orders stay unpaid
 * unless a test calls markPaid. Its exit command (501) answers the ads it was given, from a file or
 * a test, else none. Tests start it in-process; on its own it starts with
 *   java -cp <org.json on a class path> stubs/server/com/baidu/platformsdk/stub/PlatformServer.java [port [ads.json]]
 */
package com.baidu.platformsdk.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class PlatformServer {
    /** The answer's code when a sign or an AccessToken was not issued here. */
    public static final int SIGN_INVALID = 36005;
    public static final int TOKEN_INVALID = 10001;
    public static final int BAD_REQUEST = 10002;
    /** The Status that command 388 answers. */
    public static final int UNPAID = 0;
    public static final int PAID = 1;

    private static final class Account {
        String id;
        String userName;
        String displayName;
        String bduss;
        String phone;
        boolean guest;
        String sign;
        String accessToken;
        String realNameAuth = "0";
    }

    private static final class Order {
        Account account;
        String serial;
        String cooperatorOrderSerial;
        int type;
        String amount;
        String money;
        String channel;
        String itemName;
        String startDateTime;
        boolean paid;
    }

    private final HttpServer server;
    private final Map<String, Account> accounts = new HashMap<String, Account>();
    private final Map<String, Account> accessTokens = new HashMap<String, Account>();
    private String exitAds;
    private JSONObject lastExitRequest;
    private final List<Order> orders = new ArrayList<Order>();
    private JSONArray activities = new JSONArray();
    private JSONObject activityInfo;

    public PlatformServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        PlatformServer server = new PlatformServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        if (args.length > 1) {
            server.setExitAds(Files.readString(Paths.get(args[1])));
        }
        System.out.println("platform server stand-in at " + server.getUrl());
    }

    /** The address to give ServerConfig.accountUrl and payUrl. */
    public String getUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Sets the real-name state (IsRealNameAuth) that command 55 answers for this account. */
    public synchronized void setRealNameAuth(String accountId, String state) {
        accounts.get(accountId).realNameAuth = state;
    }

    /** Sets the ads (a JSON object's text) that the exit command answers; null for none. */
    public synchronized void setExitAds(String json) {
        exitAds = json;
    }

    /** The Content of the last exit command received, or null. */
    public synchronized JSONObject getLastExitRequest() {
        return lastExitRequest;
    }

    /** Marks the order with this cash order serial paid, as only a test may. */
    public synchronized void markPaid(String cashOrderSerial) {
        for (Order order : orders) {
            if (order.serial.equals(cashOrderSerial)) {
                order.paid = true;
            }
        }
    }

    /** Sets the ActivityList and ActivityInfo that command 374 answers. */
    public synchronized void setActivities(JSONArray list, JSONObject info) {
        activities = list;
        activityInfo = info;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String text;
        try {
            JSONObject answer = new JSONObject();
            JSONObject request = new JSONObject(read(exchange.getRequestBody()));
            JSONObject content = request.optJSONObject("Content");
            answer.put("ResultCode", 0);
            answer.put("ResultMsg", "");
            answer.put("Content", handle(request.getInt("CommandID"), content == null ? new JSONObject() : content, answer));
            text = answer.toString();
        } catch (JSONException e) {
            text = "{\"ResultCode\":" + BAD_REQUEST + ",\"ResultMsg\":" + JSONObject.quote(e.getMessage()) + "}";
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        return bytes.toString(StandardCharsets.UTF_8);
    }

    private static JSONObject fail(JSONObject answer, int code, String message) throws JSONException {
        answer.put("ResultCode", code).put("ResultMsg", message);
        return new JSONObject();
    }

    private synchronized JSONObject handle(int command, JSONObject in, JSONObject answer) throws JSONException {
        switch (command) {
            case 2: {
                String uid = in.optString("Uid");
                if (uid.isEmpty() || in.optString("BDUSS").isEmpty()) {
                    return fail(answer, BAD_REQUEST, "缺少BDUSS或Uid");
                }
                Account account = accounts.computeIfAbsent(uid, id -> new Account());
                account.id = uid;
                account.userName = account.displayName = in.optString("UserName");
                account.bduss = in.getString("BDUSS");
                return login(account);
            }
            case 46:
            case 62: {
                Account account = accounts.get(in.optString("AccountIDValue"));
                String sign = in.optString(command == 46 ? "AutoLoginSign" : "guestAutoLoginSign");
                if (account == null && command == 62 && !in.optString("AccountIDValue").isEmpty()) {
                    account = new Account();
                    account.id = in.getString("AccountIDValue");
                    account.guest = true;
                    account.userName = account.displayName = "游客" + account.id;
                    account.sign = sign;
                    accounts.put(account.id, account);
                }
                if (account == null || account.sign == null || !account.sign.equals(sign)) {
                    return fail(answer, SIGN_INVALID, "自动登录已失效，请重新登录");
                }
                return login(account);
            }
            case 501:
                lastExitRequest = in;
                return exitAds == null ? new JSONObject() : new JSONObject(exitAds);
            default:
                break;
        }
        Account account = accessTokens.get(in.optString("AccessToken"));
        if (account == null) {
            return fail(answer, TOKEN_INVALID, "AccessToken无效");
        }
        switch (command) {
            case 68:
                account.bduss = in.optString("BDUSS", account.bduss);
                return login(account);
            case 11:
                account.phone = in.optString("PhoneNo");
                return new JSONObject();
            case 55:
                return new JSONObject()
                        .put("IsRealNameAuth", account.realNameAuth)
                        .put("BaiduOauthID", "oauth" + account.id)
                        .put("AuthInfo", "1".equals(account.realNameAuth) ? "已实名" : "未实名")
                        .put("RealNameAuthUrl", getUrl() + "realname")
                        .put("IsEnterCashier", "1".equals(account.realNameAuth) ? "1" : "0");
            case 361:
            case 362:
                if (in.optString("CardNo").isEmpty() || in.optString("CardPwd").isEmpty()) {
                    return fail(answer, BAD_REQUEST, "缺少卡号或密码");
                }
                return order(command, account, in, answer);
            case 352: {
                JSONObject out = order(command, account, in, answer);
                return out.put("Parameter", "CashOrderSerial=" + out.optString("CashOrderSerial")
                        + "&Amount=" + in.optString("TotalAmount"));
            }
            case 355: {
                JSONObject out = order(command, account, in, answer);
                return out.put("JumpURL", getUrl() + "cashier?CashOrderSerial=" + out.optString("CashOrderSerial"));
            }
            case 369:
                return order(command, account, in, answer);
            case 388:
                for (int i = orders.size() - 1; i >= 0; i--) {
                    Order order = orders.get(i);
                    if (order.account == account && order.cooperatorOrderSerial.equals(in.optString("CooperatorOrderSerial"))) {
                        return new JSONObject().put("Status", order.paid ? PAID : UNPAID)
                                .put("CashOrderSerial", order.serial);
                    }
                }
                return fail(answer, BAD_REQUEST, "订单不存在");
            case 302: {
                List<Order> own = new ArrayList<Order>();
                for (Order order : orders) {
                    if (order.account == account) {
                        own.add(order);
                    }
                }
                int size = Math.max(1, in.optInt("PageSize", 10));
                int from = (Math.max(1, in.optInt("PageIndex", 1)) - 1) * size;
                JSONArray list = new JSONArray();
                for (int i = from; i < Math.min(own.size(), from + size); i++) {
                    Order order = own.get(i);
                    list.put(new JSONObject().put("OrderType", order.type).put("OrderSerial", order.serial)
                            .put("Amount", order.amount).put("StartDateTime", order.startDateTime)
                            .put("Channel", order.channel).put("OrderMoney", order.money)
                            .put("ItemName", order.itemName));
                }
                return new JSONObject().put("TotalPage", (own.size() + size - 1) / size).put("OrderList", list);
            }
            case 374:
                return new JSONObject().put("ActivityList", activities).put("ActivityInfo", activityInfo);
            default:
                return fail(answer, BAD_REQUEST, "未知命令" + command);
        }
    }

    /** Creates an unpaid order for the pay command and answers its CashOrderSerial. */
    private JSONObject order(int command, Account account, JSONObject in, JSONObject answer) throws JSONException {
        if (in.optString("CooperatorOrderSerial").isEmpty() || in.optString("TotalAmount").isEmpty()) {
            return fail(answer, BAD_REQUEST, "缺少订单号或金额");
        }
        Order order = new Order();
        order.account = account;
        order.serial = "CO" + (orders.size() + 1);
        order.cooperatorOrderSerial = in.getString("CooperatorOrderSerial");
        order.type = in.optInt("PayType");
        order.amount = in.getString("TotalAmount");
        order.money = in.optString("BankAmount");
        order.channel = in.optString("PayID", String.valueOf(command));
        order.itemName = in.optString("MerchandiseName");
        order.startDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        orders.add(order);
        return new JSONObject().put("CashOrderSerial", order.serial);
    }

    /** Issues a new AccessToken and AutoLoginSign to the account and answers its login. */
    private JSONObject login(Account account) throws JSONException {
        accessTokens.remove(account.accessToken);
        account.accessToken = UUID.randomUUID().toString();
        account.sign = UUID.randomUUID().toString();
        accessTokens.put(account.accessToken, account);
        return new JSONObject()
                .put("Uid", account.id)
                .put("AccountID", account.id)
                .put("UserName", account.userName)
                .put("DisplayName", account.displayName)
                .put("HasPhoneNum", account.phone == null ? 0 : 1)
                .put("IsGuest", account.guest ? 1 : 0)
                .put("HasEmail_91", 0)
                .put("AccessToken", account.accessToken)
                .put("AutoLoginSign", account.sign)
                .put("IsRealNameAuth", account.realNameAuth);
    }
}
