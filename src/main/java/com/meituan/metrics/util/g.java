package com.meituan.metrics.util;

public interface g {
}
