package com.facebook.debug.holder;

import android.util.Log;

/**
 * Stand-in for a shrunk grab-bag of small helpers that the app's code calls under this foreign
 * name (no registry serves it): the monitor report switch and debug logging. Written from its
 * callers.
 */
public final class a_2 {
    private a_2() {
    }

    /** Whether business-monitor reports are kept (Skyeye): no remote switch is here, so always. */
    public static boolean b() {
        return true;
    }

    /** A debug log line under {@code tag}. */
    public static void c(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    /** A caught throwable, logged. */
    public static void d(Throwable throwable) {
        Log.w("a_2", throwable);
    }
}
