package com.meituan.android.common.statistics;

public class Statistics {
}
