/*
 * Compares the host app's package name with two fixed names on every call; both checks return
 * false while the app context singleton has no context yet.
 */
package com.sankuai.waimai.foundation.core;

import com.meituan.android.singleton.AppContextSingleton;

/**
 * Which host app the foundation runs in, by its package name.
 */
public final class FoundationConfig {

    private FoundationConfig() {
    }

    public static boolean isMt() {
        return "com.sankuai.meituan".equals(hostPackage());
    }

    public static boolean isDp() {
        return "com.dianping.v1".equals(hostPackage());
    }

    private static String hostPackage() {
        android.content.Context context = AppContextSingleton.getContext();
        return context != null ? context.getPackageName() : null;
    }
}
