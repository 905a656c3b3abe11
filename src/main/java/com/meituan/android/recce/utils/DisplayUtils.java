package com.meituan.android.recce.utils;

public class DisplayUtils {
    public static Object getScreenWidth(Context arg0) {
        return null;
    }

    public static Object getScreenHeight(Context arg0) {
        return null;
    }

    public static Object getDensity(Context arg0) {
        return null;
    }

    public static void refreshDisplayMetrics(RecceContext arg0) {
    }
}
