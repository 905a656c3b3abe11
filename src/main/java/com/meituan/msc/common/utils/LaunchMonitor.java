package com.meituan.msc.common.utils;

public class LaunchMonitor {
    public static void getInstance() {
    }
}
