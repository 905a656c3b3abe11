package com.meituan.android.paykeqing.utils;

/**
 * Whether the app is in the foreground, as the app's foreground and background callbacks say.
 */
public final class AppStateUtils {
    private static volatile boolean foreground = true;

    private AppStateUtils() {
    }

    public static void setForeground(boolean isForeground) {
        foreground = isForeground;
    }

    public static boolean isForeground() {
        return foreground;
    }
}
