/*
 * Holds a process-wide PlayerReporter that init loads once by reflective class name; getReporter
 * returns it, or null until a load succeeds.
 */
package com.sankuai.meituan.player.report.api;

import android.content.Context;

public final class PlayerReportHolder {
    private static PlayerReporter reporter;
    private static boolean initialized;

    public static void init(Context context) {
        if (context == null || initialized) {
            return;
        }
        // The flag is set before the load is tried, so a load that throws or yields a
        // non-PlayerReporter is not retried; a null context returns before this point and leaves
        // init available for a later call.
        initialized = true;
        try {
            Object newInstance = Class.forName("com.sankuai.meituan.player.report.MTVodReportEventManager").getConstructor(new Class[0]).newInstance(new Object[0]);
            if (newInstance instanceof PlayerReporter) {
                PlayerReportConfig.init(context.getApplicationContext());
                reporter = (PlayerReporter) newInstance;
            }
        } catch (Exception e) {
            e.toString();
        }
    }

    public static PlayerReporter getReporter() {
        return reporter;
    }
}
