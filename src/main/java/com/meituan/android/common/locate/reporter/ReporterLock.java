package com.meituan.android.common.locate.reporter;

public class ReporterLock {
}
