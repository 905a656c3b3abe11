package com.meituan.msc.modules.update;

public class PackagePreLoadReporter {
    public void reportPreloadDuration(PackageReport arg0, long arg1) {
    }

    public void reportPreloadSuccess(PackageReport arg0) {
    }
}
