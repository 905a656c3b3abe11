package com.meituan.android.recce.utils;

public class GsonProvider2 {
    public static void getGson() {
    }
}
