package com.meituan.android.recce.lifecycle;

public class RecceLifecycleManager {
    public void start() {
    }

    public void stop() {
    }
}
