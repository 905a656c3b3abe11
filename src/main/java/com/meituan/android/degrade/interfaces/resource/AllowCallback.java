/*
 * Callback that PreloadManager.execute invokes right after running a preload task.
 */
package com.meituan.android.degrade.interfaces.resource;

/**
 * 预加载任务被允许执行时的回调
 */
public interface AllowCallback {
    void onExecuteAllow();
}
