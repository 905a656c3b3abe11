package com.meituan.msc.common.utils;

public class PreloadUtils {
    public static void preload() {
    }
}
