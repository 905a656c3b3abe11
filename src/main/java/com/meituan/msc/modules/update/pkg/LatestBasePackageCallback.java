package com.meituan.msc.modules.update.pkg;

public interface LatestBasePackageCallback {
}
