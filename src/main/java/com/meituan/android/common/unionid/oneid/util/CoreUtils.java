package com.meituan.android.common.unionid.oneid.util;

/**
 * System property reads.
 */
public final class CoreUtils {
    private CoreUtils() {
    }

    /** A system property, or "" when unset or unreadable. */
    public static String getProp(String key) {
        try {
            Object value = Class.forName("android.os.SystemProperties").getMethod("get", String.class)
                    .invoke(null, key);
            return value == null ? "" : value.toString();
        } catch (Throwable t) {
            return "";
        }
    }
}
