package com.meituan.android.common.weaver.impl.utils;

/**
 * The page key of the page whose first paint is being measured (null when none).
 */
public final class FFPTopPageImpl {
    public static volatile String topPage;

    public static String getTopPage() {
        return topPage;
    }
}
