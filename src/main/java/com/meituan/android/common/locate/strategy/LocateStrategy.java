package com.meituan.android.common.locate.strategy;

/**
 * The SDK's locate strategy: the interval, in ms, at which the loaders ask the platform for
 * location updates.
 */
public final class LocateStrategy {
    private static final LocateStrategy INSTANCE = new LocateStrategy();

    private LocateStrategy() {
    }

    public static LocateStrategy getInstance() {
        return INSTANCE;
    }

    public long getInterval() {
        return 1000L;
    }
}
