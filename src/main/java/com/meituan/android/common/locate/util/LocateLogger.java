package com.meituan.android.common.locate.util;

public class LocateLogger {
}
