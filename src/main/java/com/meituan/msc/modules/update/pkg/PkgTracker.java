package com.meituan.msc.modules.update.pkg;

public class PkgTracker {
    public static void getInstance() {
    }
}
