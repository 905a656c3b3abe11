package com.meituan.msc.common.report;

public class DurationRecord {
}
