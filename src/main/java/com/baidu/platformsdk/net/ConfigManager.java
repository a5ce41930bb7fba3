package com.baidu.platformsdk.net;

/**
 * Switches that change how responses are checked.
 */
public final class ConfigManager {
    public static final class Holder {
        public static final ConfigManager INSTANCE = new ConfigManager();
    }

    /**
     * When set, a type-0 automatic login with neither a bduss nor a bound phone is refused.
     */
    public boolean bdussCheckEnabled;

    /**
     * bdussCheckEnabled starts false, so the check is off until it is set.
     */
    private ConfigManager() {
    }
}
