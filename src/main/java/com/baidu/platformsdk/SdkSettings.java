package com.baidu.platformsdk;

/**
 * SDK-wide settings.
 */
public final class SdkSettings {
    /**
     * The server domain the SDK talks to; only DEBUG sends the game's pay callback URL.
     */
    public enum Domain {
        /**
         * RELEASE is ServerConfig's default domain.
         */
        DEBUG, RELEASE
    }
}
