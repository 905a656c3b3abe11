package com.meituan.msc.modules.update;

public class PackageLoadReporter {
    public void reportLoadDuration(PackageReport arg0, long arg1) {
    }

    public void reportLoadSuccess(PackageReport arg0) {
    }

    public static PackageLoadReporter create(MSCEngine arg0) {
        return null;
    }

    public static Object InvalidPackageReporter;
}
