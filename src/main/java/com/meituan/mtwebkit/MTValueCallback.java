/*
 * Receives one asynchronous result, such as script output or environment info.
 */
package com.meituan.mtwebkit;

/**
 * 异步结果回调（脚本执行结果、环境信息等）
 */
public interface MTValueCallback<T> {
    void onReceiveValue(T value);
}
