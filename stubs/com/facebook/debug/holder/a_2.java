package com.facebook.debug.holder;

import android.util.Log;

/**
 * Stand-in for React Native's debug log holder under the shrunk name the QUIC probe code calls:
 * c(tag, message) logs a debug line, d(throwable) logs an error.
 */
public final class a_2 {

    private a_2() {
    }

    public static void c(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void d(Throwable throwable) {
        Log.e("debug", String.valueOf(throwable), throwable);
    }
}
