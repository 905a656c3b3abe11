/*
 * Stand-in for the verification (Yoda) SDK, which no registry serves: only what passport calls.
 */
package com.meituan.android.yoda.plugins;

/**
 * Holds the host's settings for the verification SDK; the latest one set wins.
 */
public class JarvisReporter {
    private static final JarvisReporter INSTANCE = new JarvisReporter();
    private volatile JarvisInternals internals = new JarvisInternals() {
    };

    public static JarvisReporter getInstance() {
        return INSTANCE;
    }

    public void setInternals(JarvisInternals internals) {
        if (internals != null) {
            this.internals = internals;
        }
    }

    public JarvisInternals getInternals() {
        return internals;
    }
}
