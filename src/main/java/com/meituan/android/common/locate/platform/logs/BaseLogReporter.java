package com.meituan.android.common.locate.platform.logs;

public class BaseLogReporter {
}
