/*
 * Gives static, read-only access to the Cronet settings and offers two init calls, each forwarding
 * straight to the same-named method of CronetManager. The three getters suffixed with 2 forward to
 * the unsuffixed ones. Nothing is cached here, so each call reads CronetManager's value at that
 * moment.
 */
package com.meituan.cronet.config;

import android.content.Context;

import java.util.List;

/**
 * The settings that the engine factory, the engine holder and the library loader read: each is
 * the one that CronetManager keeps from the remote config and the config provider.
 */
public final class CronetSettings {
    /**
     * Private, so the class is only used through its static methods.
     */
    private CronetSettings() {
    }

    public static Context getContext2() {
        return CronetManager.getContext();
    }

    public static int getAppid2() {
        return CronetManager.getAppid();
    }

    public static String getUUID2() {
        return CronetManager.getUUID();
    }

    public static boolean isQuicEnabled() {
        return CronetManager.isQuicEnabled();
    }

    public static List<String> getQuicHints() {
        return CronetManager.getQuicHints();
    }

    public static boolean isCheckSameSchemeRedirect() {
        return CronetManager.isCheckSameSchemeRedirect();
    }

    public static boolean isNqeReportDolphinEnabled() {
        return CronetManager.isNqeReportDolphinEnabled();
    }

    public static boolean isAddLogListener() {
        return CronetManager.isAddLogListener();
    }

    public static boolean isUseDynSoNew() {
        return CronetManager.isUseDynSoNew();
    }

    public static boolean isUseNewNativeC() {
        return CronetManager.isUseNewNativeC();
    }

    public static boolean isCppEngineBlockInit() {
        return CronetManager.isCppEngineBlockInit();
    }

    /**
     * Unlike the getters above, this method and setInitState pass work on to CronetManager rather
     * than read a value.
     */
    public static void initNativeServices(Context context) {
        CronetManager.initNativeServices(context);
    }

    public static void setInitState(int state) {
        CronetManager.setInitState(state);
    }
}
