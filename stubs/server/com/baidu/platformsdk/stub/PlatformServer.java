/*
 * STAND-IN: the platform server that the SDK talks to, played by one small HTTP server on a loopback
 * port, with its state in memory. It is not the real server: it keeps accounts, tokens and signs
 * only as long as it runs, and its exit command (501) answers the ads it was given, from a file or
 * a test, else none. Tests start it in-process; on its own it starts with
 *   java -cp <org.json on a class path> stubs/server/com/baidu/platformsdk/stub/PlatformServer.java [port [ads.json]]
 */
package com.baidu.platformsdk.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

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
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class PlatformServer {
    /** The answer's code when a sign or an AccessToken was not issued here. */
    public static final int SIGN_INVALID = 36005;
    public static final int TOKEN_INVALID = 10001;
    public static final int BAD_REQUEST = 10002;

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

    private final HttpServer server;
    private final Map<String, Account> accounts = new HashMap<String, Account>();
    private final Map<String, Account> accessTokens = new HashMap<String, Account>();
    private String exitAds;
    private JSONObject lastExitRequest;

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
            default:
                return fail(answer, BAD_REQUEST, "未知命令" + command);
        }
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
