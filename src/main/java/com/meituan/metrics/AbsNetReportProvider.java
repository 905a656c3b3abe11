package com.meituan.metrics;

public class AbsNetReportProvider {
}
