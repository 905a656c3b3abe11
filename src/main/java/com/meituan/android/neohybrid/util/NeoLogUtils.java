package com.meituan.android.neohybrid.util;

/**
 * The container's debug log. Its callers hand it nothing to print, so it prints nothing.
 */
public final class NeoLogUtils {

    private NeoLogUtils() {
    }

    public static void printLog() {
    }
}
