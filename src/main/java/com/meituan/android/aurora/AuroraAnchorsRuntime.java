package com.meituan.android.aurora;

import android.app.Application;
import android.content.pm.ApplicationInfo;

/**
 * Runtime flags of the launch scheduler.
 */
final class AuroraAnchorsRuntime {

    private AuroraAnchorsRuntime() {
    }

    /**
     * True when the running app is a debuggable build.
     */
    static boolean debuggable() {
        Application application = Aurora.getApplication();
        ApplicationInfo info = application == null ? null : application.getApplicationInfo();
        return info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
