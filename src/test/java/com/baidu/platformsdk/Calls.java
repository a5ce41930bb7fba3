/*
 * Collects one callback's code, message and value in public fields. It holds the test until that
 * callback arrives by idling Robolectric's main looper, so answers posted to the main thread get
 * delivered.
 */
package com.baidu.platformsdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.platformsdk.net.BaseRequest;

import java.util.function.BooleanSupplier;

/**
 * Sends a request and waits, running the main looper, until its callback has the answer.
 */
public final class Calls<T> implements ICallback<T> {
    public boolean done;
    public int code;
    public String message;
    public T value;

    @Override
    public void onCallback(int code, String message, T value) {
        this.done = true;
        this.code = code;
        this.message = message;
        this.value = value;
    }

    public static <T> Calls<T> send(BaseRequest<T> request) {
        Calls<T> calls = new Calls<T>();
        request.send(calls);
        return calls.await();
    }

    public Calls<T> await() {
        until(() -> done);
        return this;
    }

    /**
     * Runs the main looper until the condition holds, failing after 15 seconds.
     */
    public static void until(BooleanSupplier condition) {
        // The 15-second deadline is checked once per round, and each round idles the looper and
        // sleeps 5 ms so that work on other threads can move on.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The condition is checked once more, so a timeout fails with a message instead of
        // returning quietly.
        assertTrue("condition not met", condition.getAsBoolean());
    }
}
