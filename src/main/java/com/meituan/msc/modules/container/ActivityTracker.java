package com.meituan.msc.modules.container;

public class ActivityTracker {
    public static Object ActivityHolder;
}
