package com.baidu.platformsdk;

/**
 * Receives the result of an SDK call: code 0 is success, any other code comes with a message.
 */
public interface ICallback<T> {
    /**
     * When a BaseRequest sends the result, this runs on the main thread.
     */
    void onCallback(int code, String message, T value);
}
