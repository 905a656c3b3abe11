package com.meituan.android.recce.utils;

public class RecceConfigSerializer {
    public static Object getInstance() {
        return null;
    }
}
