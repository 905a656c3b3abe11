package com.meituan.msc.modules.api.appLifecycle;

public class MSCAppLifecycleManager {
    public static void getInstance() {
    }
}
