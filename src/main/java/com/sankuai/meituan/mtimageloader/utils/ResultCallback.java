/*
 * Receives a typed result, or onFailed when a load fails.
 */
package com.sankuai.meituan.mtimageloader.utils;

public interface ResultCallback<R> {
    void onResult(R result);

    void onFailed();
}
