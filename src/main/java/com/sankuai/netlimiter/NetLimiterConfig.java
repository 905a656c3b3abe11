package com.sankuai.netlimiter;

/**
 * Settings of the network request limiter: the limit mode in force (0 = no limit set).
 */
public final class NetLimiterConfig {
    public static volatile int limitMode;

    private NetLimiterConfig() {
    }
}
