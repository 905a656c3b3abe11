package com.meituan.android.container.performance;

import android.os.Build;
import android.os.Trace;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * All calls are no-ops while the switch is off. Since the switch never changes after the first
 * check, begin and end calls stay balanced.
 */
public final class PerfTrace {
    private static final AtomicInteger sSectionCounter = new AtomicInteger(0);

    /**
     * Writes a tracing message to indicate that the given section of code with
     * the name {@code name} has begun. The returned cookie needs to be passed
     * to the {@link #endAsync} method.
     *
     * @param name The name of the code section to appear in the trace.  This should be
     *             the same as the name passed to the corresponding {@link #endAsync} call.
     * @return An (increasing) cookie that should be passed to the corresponding call to
     * {@link #endAsync(String, int)}, or -1 if no async section was started.
     */
    public static int beginAsync(String name) {
        // beginAsyncSection and endAsyncSection only exist from API 29 (Q) on.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (ContainerPerfSwitcher.isTraceOpen()) {
                // Cookies start at 1, and they are shared with beginSection.
                final int cookie = sSectionCounter.incrementAndGet();
                Trace.beginAsyncSection(clipSectionName(name), cookie);
                return cookie;
            }
        } else {
            if (ContainerPerfSwitcher.isTraceOpen()) {
                // Below Q there are no async sections, so a zero-length marker section is emitted
                // instead. 127 - 6 = 121 characters of the name plus "_begin" still fits in 127.
                String fakeName = truncateName(name, 127 - "_begin".length()) + "_begin";
                if (ContainerPerfSwitcher.isTraceOpen()) {
                    Trace.beginSection(clipSectionName(fakeName));
                    Trace.endSection();
                }
            }
        }

        // Pre-Q callers and callers with the switch off get -1. endAsync ignores the cookie on
        // pre-Q devices.
        return -1;
    }

    /**
     * Writes a tracing message to indicate that a given section of code has
     * begun. Must be followed by a call to {@link #endSection}.
     *
     * @param name The name of the code section to appear in the trace. Gets truncated if over
     *             127 characters.
     */
    public static int beginSection(String name) {
        if (ContainerPerfSwitcher.isTraceOpen()) {
            Trace.beginSection(clipSectionName(name));
            // The returned number is informational; endSection takes no argument.
            return sSectionCounter.incrementAndGet();
        }
        return -1;
    }

    /**
     * Writes a tracing message to indicate that an asynchronous event with the name
     * {@code name} has ended.  The cookie identifies the specific event and must
     * match the cookie passed to the corresponding call to beginAsync.
     *
     * @param name   The name of the code section to appear in the trace.  This should be
     *               the same as the name passed to the corresponding beginAsync() call.
     * @param cookie The unique identifier for this event.  This must match the cookie passed
     *               to the corresponding {@link #beginAsync(String)} call.
     */
    public static void endAsync(String name, int cookie) {
        // A null name throws IllegalArgumentException only when tracing is on.
        if (!ContainerPerfSwitcher.isTraceOpen()) {
            return;
        }

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Trace.endAsyncSection(clipSectionName(name), cookie);
        } else {
            // A 121-character name plus "_end" gives at most 125 characters, so this pre-Q marker
            // stays under the limit.
            String fakeName = truncateName(name, 121) + "_end";
            if (ContainerPerfSwitcher.isTraceOpen()) {
                Trace.beginSection(clipSectionName(fakeName));
                Trace.endSection();
            }
        }

    }


    /**
     * Writes trace message to indicate that a given section of code has ended.
     */
    public static void endSection() {
        if (ContainerPerfSwitcher.isTraceOpen()) {
            Trace.endSection();
        }

    }

    /**
     * A null name throws rather than emitting an unnamed section.
     */
    private static String truncateName(String name, int size) {
        if (name == null) {
            throw new IllegalArgumentException("section name is null");
        }

        return name.length() > size ? name.substring(0, size) : name;
    }

    // Trace section names are limited to 127 characters
    private static String clipSectionName(String sectionName) {
        return truncateName(sectionName, 127);
    }
}
