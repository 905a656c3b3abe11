package com.meituan.msc.modules.preload;

public class NamedThreadFactory {
    public Object logTag;

    public static Object PreloadSource;
}
