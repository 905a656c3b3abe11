package com.meituan.metrics;

public class JSRuntimeInfo {
}
