/*
 * Hooks that PreloadManager calls instead of running tasks: one from prepare, one from execute.
 */
package com.meituan.android.degrade.interfaces.resource;

/**
 * 预加载资源管理器，通过serviceLoader的方式提供给业务进行替换。
 */
public interface ResourceManager {
    void onPreload();

    void onSkip();
}
