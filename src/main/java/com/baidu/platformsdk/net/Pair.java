package com.baidu.platformsdk.net;

/**
 * Two mutable values; requests use it as (message, value).
 */
public final class Pair<F, S> {
    /**
     * Public and mutable, so parseResponse can fill in results in place.
     */
    public F first;
    public S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }
}
