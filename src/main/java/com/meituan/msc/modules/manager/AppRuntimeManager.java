package com.meituan.msc.modules.manager;

public class AppRuntimeManager {
    public static Object AppStatus;
}
