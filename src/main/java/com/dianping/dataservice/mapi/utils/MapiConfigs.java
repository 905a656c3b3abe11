/*
 * One shared, process-wide set of switches. Volatile fields let a change made on one thread be
 * seen by the threads that issue requests. The risk interceptor starts on; logging and timing
 * headers start off.
 */
package com.dianping.dataservice.mapi.utils;

/**
 * Switches of the MApi layer: debug logging, the risk interceptor and the timing headers.
 */
public final class MapiConfigs {
    private static final MapiConfigs INSTANCE = new MapiConfigs();
    private volatile boolean logEnabled;
    private volatile boolean riskInterceptEnabled = true;
    private volatile boolean timingHeaderEnabled;

    public static MapiConfigs getInstance() {
        return INSTANCE;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public void setLogEnabled(boolean enabled) {
        this.logEnabled = enabled;
    }

    public boolean isRiskInterceptEnabled() {
        return riskInterceptEnabled;
    }

    public void setRiskInterceptEnabled(boolean enabled) {
        this.riskInterceptEnabled = enabled;
    }

    public boolean isTimingHeaderEnabled() {
        return timingHeaderEnabled;
    }

    public void setTimingHeaderEnabled(boolean enabled) {
        this.timingHeaderEnabled = enabled;
    }
}
