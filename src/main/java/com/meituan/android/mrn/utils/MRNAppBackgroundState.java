/*
 * Keeps one process-wide background flag that starts true until onForeground runs; it is volatile
 * so every thread reads the latest write.
 */
package com.meituan.android.mrn.utils;

public class MRNAppBackgroundState {

    private static volatile boolean mAppBackground = true;

    public static void onForeground() {
        mAppBackground = false;
    }

    public static void onBackground() {
        mAppBackground = true;
    }

    public static boolean isAppBackground() {
        return mAppBackground;
    }
}
