package com.baidu.platformsdk.net;

import com.baidu.platformsdk.SdkSettings;

/**
 * The servers the SDK talks to. The game points them at its servers before the first request.
 */
public final class ServerConfig {
    /**
     * Until the game sets it, a request fails with ERROR_NETWORK because the URL cannot be opened.
     */
    public static String accountUrl = "";
    public static String payUrl = "";
    public static SdkSettings.Domain domain = SdkSettings.Domain.RELEASE;

    private ServerConfig() {
    }
}
