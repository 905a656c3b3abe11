/*
 * Debug logging gated by a flag that is off at start.
 */
package com.meituan.android.common.weaver.impl.utils;

import android.util.Log;

/**
 * Debug log of the page-paint SDK (off unless enabled).
 */
public final class Logger {
    private static final Logger INSTANCE = new Logger();
    /**
     * Volatile, so turning logging on from one thread takes effect on every thread.
     */
    private volatile boolean enabled;

    private Logger() {
    }

    public static Logger getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void log(Object... parts) {
        if (!enabled) return;
        StringBuilder sb = new StringBuilder();
        // Parts are joined with no separator, so ("a", 1) logs "a1".
        for (Object p : parts) sb.append(p);
        Log.d("Weaver", sb.toString());
    }
}
