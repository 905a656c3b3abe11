package com.meituan.android.recce.dev;

/**
 * 调试工具的初始化（经 ServiceLoader 加载，发布包中通常没有实现）
 */
public interface DevInitializer {
    void init();
}
