package com.meituan.msc.modules.engine;

public class PreloadType {
    public static Object BASE_PRELOAD;

    public static Object BIZ_PRELOAD;
}
