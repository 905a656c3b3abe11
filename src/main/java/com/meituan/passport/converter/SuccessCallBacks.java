package com.meituan.passport.converter;

/**
 * Told the answer of a passport request that succeeded.
 */
public interface SuccessCallBacks<T> {
    void onSuccess(T result);
}
