package com.meituan.android.recce.utils;

public class RecceReportSwitch {
    public static boolean isAsyncReportEnabled() {
        return false;
    }

    public static boolean isHostThread() {
        return false;
    }

    public static void post(Runnable arg0) {
    }
}
