package com.meituan.msc.modules.preload;

public class PreloadManager {
    public static String getInstance() {
        return null;
    }

    public Object logTag;
}
