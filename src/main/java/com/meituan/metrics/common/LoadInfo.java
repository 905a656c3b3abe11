package com.meituan.metrics.common;

public class LoadInfo {
}
