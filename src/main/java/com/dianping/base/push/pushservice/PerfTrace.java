/*
 * Thin wrappers over android.os.Trace; each beginSection must be matched by endSection on the same
 * thread.
 */
package com.dianping.base.push.pushservice;

import android.os.Trace;

/**
 * Systrace sections.
 */
public final class PerfTrace {

    private PerfTrace() {
    }

    public static void beginSection(String name) {
        Trace.beginSection(name);
    }

    public static void endSection() {
        Trace.endSection();
    }
}
