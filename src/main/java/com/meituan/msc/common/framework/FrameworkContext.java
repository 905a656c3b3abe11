/*
 * Result callback for framework async work: success, failure or cancellation.
 */
package com.meituan.msc.common.framework;

/**
 * 框架异步操作（预加载、清理等）的结果回调：成功、失败或取消三者之一。
 */
public interface FrameworkContext<T> {
    void onSuccess(T result);

    void onFail(String message, Exception e);

    void onCancel();
}
