package com.meituan.msc.modules.preload;

public class PackagePreloader {
    public Object TAG;

    public static Object LoadType;
}
