package com.meituan.metrics.common;

public class LoadLevelChangeListener {
}
