/*
 * Process-wide lazy singleton keeping JsTimer objects keyed by Long ids; destroyForMach destroys
 * every stored timer bound to the given Mach.
 */
package com.sankuai.waimai.mach.jsv8.jsinterface.timer;

import com.sankuai.waimai.mach.Mach;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Set;

public final class JsTimerRegistry {
    private static volatile JsTimerRegistry instance;
    private ConcurrentHashMap timers = new ConcurrentHashMap();

    private JsTimerRegistry() {
    }

    /**
     * The volatile field lets threads skipping the lock see a fully built instance.
     */
    public static JsTimerRegistry getInstance() {
        if (instance == null) {
            synchronized (JsTimerRegistry.class) {
                if (instance == null) {
                    instance = new JsTimerRegistry();
                }
            }
        }
        return instance;
    }

    public final void destroyForMach(Mach mach) {
        if (mach == null) {
            return;
        }
        // Iteration tolerates concurrent changes: a key removed meanwhile gets null and is
        // skipped; destroyed timers stay in the map.
        for (Long l : (Set<Long>) this.timers.keySet()) {
            long longValue = l.longValue();
            JsTimer timer = (JsTimer) this.timers.get(Long.valueOf(longValue));
            if (timer != null && mach.equals(timer.getMach())) {
                timer.onDestroy();
            }
        }
    }
}
