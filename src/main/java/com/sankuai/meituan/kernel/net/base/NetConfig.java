/*
 * Holds process-wide network settings in static fields that init sets: the Application, the
 * NetParams provider and a debug flag, read back by the static getters.
 */
package com.sankuai.meituan.kernel.net.base;

import android.app.Application;

public final class NetConfig {
    private static Application application;
    private static NetParams params;
    private static boolean debug;

    public static void init(Application application, NetParams params, boolean debug) {
        NetConfig.application = application;
        NetConfig.params = params;
        NetConfig.debug = debug;
    }

    public static boolean isDebug() {
        return debug;
    }


    public static Application getApplication() {
        return application;
    }

    public static NetParams getParams() {
        // The field is read once into a local so the null check and the return see the same value;
        // before init runs, callers get NetParams.EMPTY instead of null.
        NetParams current = params;
        return current == null ? NetParams.EMPTY : current;
    }
}
