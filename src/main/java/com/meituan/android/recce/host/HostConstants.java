package com.meituan.android.recce.host;

public class HostConstants {
    public static Object ErrorCategory;

    public static Object ErrorLevel;
}
