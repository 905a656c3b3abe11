package com.meituan.android.neohybrid.init;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * The host app as the hybrid container reports it: its name (the package name) and whether it is
 * a debug build. Both are empty/false until init runs with the application context.
 */
public final class NeoHybridInitConfig {

    private static final NeoHybridInitConfig INSTANCE = new NeoHybridInitConfig();

    private volatile String app = "";
    private volatile boolean debug;

    private NeoHybridInitConfig() {
    }

    public static NeoHybridInitConfig getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        if (context != null) {
            INSTANCE.app = context.getPackageName();
            INSTANCE.debug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
    }

    public static boolean isDebug() {
        return INSTANCE.debug;
    }

    public String getApp() {
        return app;
    }
}
