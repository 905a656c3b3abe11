package com.meituan.android.common.statistics.utils;

/**
 * Analytics helpers.
 */
public final class AppUtil {
    private AppUtil() {
    }

    /** The key of a page object (Activity, Fragment, View...): its class and identity. */
    public static String generatePageInfoKey(Object page) {
        if (page == null) return null;
        return page.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(page));
    }
}
