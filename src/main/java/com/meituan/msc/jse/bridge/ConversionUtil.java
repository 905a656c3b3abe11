package com.meituan.msc.jse.bridge;

public class ConversionUtil {
    public static void getGson() {
    }
}
