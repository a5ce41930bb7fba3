/*
 * Runs one JSON command against a platform server and delivers its result to an ICallback. send
 * stores the callback and runs execute on a shared thread pool. execute wraps the subclass body,
 * posts it, and lets the subclass read the answer through parseResponse. onComplete then posts
 * code, message and value to the main thread. Network and parse failures become ERROR_NETWORK or
 * ERROR_PARSE, so the callback gets exactly one answer either way.
 */
package com.baidu.platformsdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.platformsdk.ICallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * One command to a platform server. send posts {CommandID, RequestMode, Content} as JSON to getUrl
 * off the main thread; the answer {ResultCode, ResultMsg, Content} goes through parseResponse and
 * onComplete, which hands the result to the callback on the main thread.
 */
public class BaseRequest<T> {
    /** The answer could not be read, or lacked what the request needs. */
    public static final int ERROR_PARSE = -2;
    /** The server could not be reached. */
    public static final int ERROR_NETWORK = -1;

    /**
     * A cached pool, so each request gets a worker thread and idle threads are reused.
     */
    private static final Executor EXECUTOR = Executors.newCachedThreadPool();

    protected final Context context;
    /**
     * The session is passed to buildRequestBody and parseResponse, which may read or write saved
     * accounts through it.
     */
    protected final RequestSession accountStorage;
    /**
     * Set by a subclass's factory before send; it is sent as CommandID.
     */
    public int commandId;
    private final String url;
    /**
     * Stays 0 unless the factory calls setRequestMode.
     */
    private int requestMode;
    private ICallback<T> callback;

    public BaseRequest(Context context, String url, RequestSession session) {
        this.context = context;
        this.url = url;
        this.accountStorage = session;
    }

    public final void setRequestMode(int requestMode) {
        this.requestMode = requestMode;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Subclasses add their own fields here; the default sends an empty Content.
     */
    public JSONObject buildRequestBody(RequestSession session) throws JSONException {
        return new JSONObject();
    }

    /**
     * Reads the answer's Content into result (message, value); false means the answer lacked what
     * the request needs, and result.first then says why.
     */
    public boolean parseResponse(RequestSession session, int code, Pair<String, T> result, JSONObject body) {
        // The default accepts any answer and leaves the value null.
        return true;
    }

    /**
     * Builds the message parseResponse puts in result.first when a field it needs is absent.
     */
    protected final String missingFieldMessage(String field) {
        return "返回数据缺少字段：" + field;
    }

    protected final String invalidFieldMessage(String field) {
        return "返回数据字段无效：" + field;
    }

    public void onComplete(final int code, final String message, final T value) {
        // Read once on the worker thread; without a callback the result is dropped.
        final ICallback<T> target = callback;
        if (target == null) {
            return;
        }
        // Posted to the main looper, so callbacks may touch views.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onCallback(code, message, value);
            }
        });
    }

    /**
     * Sends the request; the callback gets 0 and the value, or another code and a message.
     */
    public final void send(ICallback<T> callback) {
        // Stored before the task is queued, so onComplete finds it when execute finishes.
        this.callback = callback;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                execute();
            }
        });
    }

    private void execute() {
        Pair<String, T> result = new Pair<String, T>(null, null);
        int code;
        String message;
        try {
            JSONObject request = new JSONObject();
            request.put("CommandID", commandId);
            request.put("RequestMode", requestMode);
            request.put("Content", buildRequestBody(accountStorage));
            JSONObject response = new JSONObject(post(getUrl(), request.toString()));
            // A missing or non-numeric ResultCode throws JSONException and ends as ERROR_PARSE.
            code = response.getInt("ResultCode");
            // A missing ResultMsg reads as an empty string.
            message = response.optString("ResultMsg");
            JSONObject body = response.optJSONObject("Content");
            // An empty object stands in for a missing Content, so parseResponse never gets null.
            if (!parseResponse(accountStorage, code, result, body == null ? new JSONObject() : body)) {
                // A rejected answer keeps the server's failure code but turns a success into a
                // parse failure: ResultCode 0 becomes -2, while 1001 stays 1001. The value is
                // dropped either way.
                code = code == 0 ? ERROR_PARSE : code;
                result.second = null;
            }
            // A message set by parseResponse replaces the server's ResultMsg.
            if (result.first != null) {
                message = result.first;
            }
        } catch (IOException e) {
            // HttpURLConnection also throws IOException for HTTP error statuses and timeouts, so
            // these are reported as network failures too.
            code = ERROR_NETWORK;
            message = "网络连接失败";
            result.second = null;
        } catch (JSONException | RuntimeException e) {
            code = ERROR_PARSE;
            message = "返回数据解析失败";
            result.second = null;
        }
        onComplete(code, message, result.second);
    }

    private static String post(String address, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try {
            // Each limit is 15000 ms, applied separately to connecting and to each read.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            try {
                // The body is sent as UTF-8, matching the charset in the Content-Type header.
                out.write(json.getBytes(StandardCharsets.UTF_8));
            } finally {
                out.close();
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                // read returns -1 at end of stream, so the whole body is collected before
                // decoding.
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
                return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            } finally {
                in.close();
            }
        } finally {
            // Disconnect runs on every path, including failed writes and reads.
            connection.disconnect();
        }
    }
}
