package com.meituan.android.recce.offline;

public class OfflineCenter {
}
