/*
 * Keeps one process-wide string in a static field that callers set, read and reset to null,
 * without any synchronization.
 */
package com.meituan.android.pay.common.analyse;

public final class AnalyseValueHolder {
    private static String cachedValue;

    public static String getCachedValue() {
        return cachedValue;
    }

    public static void clearCachedValue() {
        cachedValue = null;
    }

    public static void setCachedValue(String value) {
        cachedValue = value;
    }
}
