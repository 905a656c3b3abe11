/*
 * Provides one process-wide switch that decides whether metrics may run for a given key. A key
 * that maps to an entry in disabledKeys yields false. Any other key yields the global enabled
 * flag, which starts as true. The four query methods share the same lookup and give identical
 * answers.
 */
package com.meituan.metrics.config;

import java.util.HashMap;

public final class MetricsSwitchManager {
    /**
     * volatile is needed for the double-checked locking in getInstance. It makes sure a thread
     * that skips the lock still sees a fully built instance.
     */
    private static volatile MetricsSwitchManager instance;
    private boolean enabled = true;
    private HashMap<String, SwitchEntry> disabledKeys = new HashMap<>();

    private MetricsSwitchManager() {
    }

    public static MetricsSwitchManager getInstance() {
        if (instance == null) {
            synchronized (MetricsSwitchManager.class) {
                if (instance == null) {
                    instance = new MetricsSwitchManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only a non-null entry counts as disabled. A key mapped to a null value, or a key not present
     * at all, falls through to the global flag.
     */
    public final boolean isEnabledForKey(String key) {
        SwitchEntry disabledKey = disabledKeys.get(key);
        if (disabledKey != null) {
            return false;
        }
        return enabled;
    }

    public final boolean isAllowedForKey(String key) {
        SwitchEntry disabledKey = disabledKeys.get(key);
        if (disabledKey != null) {
            return false;
        }
        return enabled;
    }

    public final boolean isPermittedForKey(String key) {
        SwitchEntry disabledKey = disabledKeys.get(key);
        if (disabledKey != null) {
            return false;
        }
        return enabled;
    }

    public final boolean isActiveForKey(String key) {
        SwitchEntry disabledKey = disabledKeys.get(key);
        if (disabledKey != null) {
            return false;
        }
        return enabled;
    }
}
