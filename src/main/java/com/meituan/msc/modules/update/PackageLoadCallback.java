package com.meituan.msc.modules.update;

public interface PackageLoadCallback {
}
