package com.meituan.msc.modules.api.report;

public class PerfReporter {
}
