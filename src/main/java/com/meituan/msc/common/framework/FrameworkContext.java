package com.meituan.msc.common.framework;

public interface FrameworkContext<T> {
}
