package com.sankuai.meituan.router.config;

import android.content.Context;

import com.sankuai.meituan.arbiter.hook.DebugLogUtil;

import java.util.Map;

/**
 * Switches of route matching: strict matching (on) checks the first path segment and the query
 * values of a configured source uri; monitoring (off) reports the cost of each lookup.
 */
public final class RouteConfigUtils {

    private static volatile Context appContext;
    private static volatile boolean monitorEnabled = false;
    private static volatile boolean strictMatchEnabled = true;

    private RouteConfigUtils() {
    }

    public static void init(Context context) {
        if (context != null && appContext == null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static boolean isMonitorEnabled() {
        return monitorEnabled;
    }

    public static boolean isStrictMatchEnabled() {
        return strictMatchEnabled;
    }

    public static void reportCost(long cost, Map<Object, Object> extras) {
        DebugLogUtil.log("route config cost=", cost, " extras=", extras);
    }
}
