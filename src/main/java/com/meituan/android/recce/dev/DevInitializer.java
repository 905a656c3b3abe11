package com.meituan.android.recce.dev;

public class DevInitializer {
    public void init() {
    }
}
