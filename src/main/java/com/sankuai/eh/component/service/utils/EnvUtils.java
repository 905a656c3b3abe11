package com.sankuai.eh.component.service.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.sankuai.eh.component.service.AppInfo;

/**
 * Build and server environment of the host app.
 */
public final class EnvUtils {

    private EnvUtils() {
    }

    /** A debuggable build. */
    public static boolean isDebug() {
        Context context = AppInfo.getContext();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDebugMode() {
        return isDebug();
    }

    /** A debug build pointed at the test environment. */
    public static boolean isTestEnv() {
        return isDebug() && AppInfo.buildEnv == 2;
    }
}
