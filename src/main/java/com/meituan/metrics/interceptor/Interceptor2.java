package com.meituan.metrics.interceptor;

public interface Interceptor2 {
}
