package com.meituan.android.recce.offline;

public interface OfflineWasm {
}
