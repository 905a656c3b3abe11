/*
 * Process-wide set of log type numbers: register adds one, isRegistered tests it, and a repeated
 * register has no effect.
 */
package com.dianping.networklog.util;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The log types that have a separate space.
 */
public final class LogTypeRegistry {
    /**
     * Copy-on-write, so lookups need no lock while another thread registers.
     */
    private static final Set<Integer> TYPES = new CopyOnWriteArraySet<>();

    private LogTypeRegistry() {
    }

    public static void register(int type) {
        TYPES.add(type);
    }

    public static boolean isRegistered(int type) {
        return TYPES.contains(type);
    }
}
