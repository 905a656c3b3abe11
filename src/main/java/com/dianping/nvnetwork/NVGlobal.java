/*
 * Holds process-wide settings in static volatile fields. init stores the context, app id, version,
 * union id and start time, and sets the init flag last. A thread that reads isInit() as true
 * therefore also sees those values, because the volatile write of the flag follows them. Debug,
 * background mode and client status are separate fields that their setters may change at any time,
 * with no lock.
 */
package com.dianping.nvnetwork;

import android.content.Context;

/**
 * Process-wide settings of the nvnetwork layer, set once by init.
 */
public final class NVGlobal {
    /** SystemClock.elapsedRealtimeNanos() at init. */
    public static volatile long initTimeStamp;
    private static volatile Context context;
    private static volatile int appId;
    private static volatile String appVersion;
    private static volatile String unionId;
    private static volatile boolean debug;
    private static volatile boolean init;
    private static volatile boolean backgroundMode;
    private static volatile int clientStatus;

    private NVGlobal() {
    }

    /**
     * Synchronized so two init calls cannot interleave their writes; a later call overwrites every
     * value, initTimeStamp included.
     */
    public static synchronized void init(Context context, int appId, String appVersion, String unionId) {
        // Stores the application context when there is one, rather than the context passed in. A
        // context whose getApplicationContext() returns null is kept as is, and a null context
        // stays null.
        NVGlobal.context = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
        NVGlobal.appId = appId;
        NVGlobal.appVersion = appVersion;
        NVGlobal.unionId = unionId;
        initTimeStamp = android.os.SystemClock.elapsedRealtimeNanos();
        // Written after the other fields so that a reader who sees true also sees them set.
        init = true;
    }

    public static boolean isInit() {
        return init;
    }

    public static Context context() {
        return context;
    }

    public static int appId() {
        return appId;
    }

    public static String appVersion() {
        return appVersion;
    }

    public static String unionId() {
        return unionId;
    }

    /** The key that identifies this client to the servers: app id and union id. */
    public static String globalKey() {
        // A null union id gives an empty suffix, so app id 10 with no union id gives "10_".
        return appId + "_" + (unionId == null ? "" : unionId);
    }

    public static boolean debug() {
        return debug;
    }

    public static void setDebug(boolean debug) {
        NVGlobal.debug = debug;
    }

    public static boolean isBackgroundMode() {
        return backgroundMode;
    }

    public static void setBackgroundModeInner(boolean background) {
        backgroundMode = background;
    }

    /** The login status of the long link; 0 until a tunnel reports one. */
    public static int clientStatus() {
        return clientStatus;
    }

    public static void setClientStatus(int status) {
        clientStatus = status;
    }
}
