package com.meituan.android.edfu.cardscanner;

// 标记接口
public interface ScannerMarker {
}
