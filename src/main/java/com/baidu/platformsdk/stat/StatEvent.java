package com.baidu.platformsdk.stat;

/**
 * An event the SDK reports, named after its id.
 */
public final class StatEvent {
    public final String name;

    private StatEvent(int id) {
        // Id 12 gives "stat_12", the key StatisticsManager counts the event under.
        this.name = "stat_" + id;
    }

    public static StatEvent create(int id) {
        return new StatEvent(id);
    }
}
