package com.baidu.platformsdk.net;

import com.baidu.platformsdk.ICallback;

/**
 * A callback for callers that do not need the result.
 */
public final class DefaultCallback implements ICallback<Object> {
    /**
     * Stateless, so one shared instance serves every caller.
     */
    private static final DefaultCallback INSTANCE = new DefaultCallback();

    public static DefaultCallback get() {
        return INSTANCE;
    }

    /**
     * Ignores every result, failures included.
     */
    @Override
    public void onCallback(int code, String message, Object value) {
    }
}
