/*
 * Receives a task's outcome, either a numeric code with a message or an error described by two
 * strings.
 */
package com.meituan.android.sakbus.service;

/**
 * @Description 回调接口，用来表达任务的执行结果
 */

public interface ResultCallback {
    void onResult(int code, String message);

    void onError(String onErrorAction, String onErrorInfo);
}
