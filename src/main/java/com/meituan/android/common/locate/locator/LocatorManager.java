package com.meituan.android.common.locate.locator;

/**
 * State of the running locators; reset before a forced refresh.
 */
public final class LocatorManager {
    private static final LocatorManager INSTANCE = new LocatorManager();
    private volatile long resetAt;

    private LocatorManager() {
    }

    public static LocatorManager getInstance() {
        return INSTANCE;
    }

    public void reset() {
        resetAt = System.currentTimeMillis();
    }

    public long getResetTime() {
        return resetAt;
    }
}
