/*
 * Keeps the last accepted call time for one strategy and rejects calls less than timeInterval
 * milliseconds after it; it has no lock and relies on TrafficManager's synchronized isRateLimited.
 */
package com.sankuai.meituan.trafficcontroller.manager;

import com.sankuai.meituan.trafficcontroller.bean.TrafficStrategy;

final class StrategyThrottle {
    private long lastCallTime;
    private TrafficStrategy strategy;

    StrategyThrottle(TrafficStrategy trafficStrategy) {
        this.strategy = trafficStrategy;
    }

    /**
     * True if called again within the strategy's time interval; otherwise records the call time.
     */
    final boolean isThrottled() {
        if (this.strategy == null) {
            return false;
        }
        long currentTimeMillis = System.currentTimeMillis();
        boolean z = currentTimeMillis - this.lastCallTime < this.strategy.timeInterval;
        // Only accepted calls move the window: with interval 1000 and a call accepted at 5000, one
        // at 5600 is throttled and one at 6000 accepted.
        if (!z) {
            this.lastCallTime = currentTimeMillis;
        }
        return z;
    }
}
