/*
 * Stores the context, environment and config in volatile static fields so any thread sees the
 * latest init; calling init again replaces all three.
 */
package com.meituan.android.common.badge;

import android.content.Context;

/** Holds the app's badge environment and config, given once at launch. */
public final class BadgeManager {
    private static volatile Context context;
    private static volatile BadgeEnvironment environment;
    private static volatile BadgeConfig config;

    private BadgeManager() {
    }

    public static void init(Context context, BadgeEnvironment environment, BadgeConfig config) {
        // A null context throws here before anything is stored; the application context is kept
        // rather than the caller's.
        BadgeManager.context = context.getApplicationContext();
        BadgeManager.environment = environment;
        BadgeManager.config = config;
    }
}
