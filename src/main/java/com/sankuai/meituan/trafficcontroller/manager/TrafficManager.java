/*
 * Maps request URLs to per-prefix StrategyThrottle objects: isRateLimited finds the matching
 * throttle under the instance lock and asks it whether the call is throttled. setStrategy replaces
 * the list with one strategy but leaves throttles as they are, so a prefix seen before keeps the
 * throttle built from the strategy in force then.
 */
package com.sankuai.meituan.trafficcontroller.manager;

import android.text.TextUtils;

import com.sankuai.meituan.trafficcontroller.bean.TrafficStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class TrafficManager {
    protected volatile ArrayList strategies;
    protected volatile HashMap throttles = new HashMap();

    /**
     * Returns the throttle for the first URL prefix of any strategy that the given URL starts with.
     */
    protected final StrategyThrottle findThrottle(String str) {
        // A null or empty URL, or no strategies, gives null, which isRateLimited treats as not
        // limited.
        if (!TextUtils.isEmpty(str) && this.strategies != null && !this.strategies.isEmpty()) {
            for (TrafficStrategy trafficStrategy : (ArrayList<TrafficStrategy>) this.strategies) {
                if (trafficStrategy != null) {
                    List<String> urls = trafficStrategy.urls;
                    if (urls == null) {
                        continue;
                    }
                    for (String next : urls) {
                        if (!TextUtils.isEmpty(next) && str.startsWith(next)) {
                            StrategyThrottle strategyThrottle = (StrategyThrottle) this.throttles.get(next);
                            // Created on first match; this writes the plain HashMap, so callers
                            // must hold the lock as isRateLimited does.
                            if (strategyThrottle == null) {
                                strategyThrottle = new StrategyThrottle(trafficStrategy);
                                this.throttles.put(next, strategyThrottle);
                            }
                            return strategyThrottle;
                        }
                    }
                }
            }
        }
        return null;
    }

    public final synchronized boolean isRateLimited(String str) {
        StrategyThrottle findThrottle = findThrottle(str);
        return findThrottle != null ? findThrottle.isThrottled() : false;
    }

    public final synchronized void setStrategy(TrafficStrategy trafficStrategy) {
        if (this.strategies == null) {
            this.strategies = new ArrayList();
        }
        this.strategies.clear();
        this.strategies.add(trafficStrategy);
    }
}
