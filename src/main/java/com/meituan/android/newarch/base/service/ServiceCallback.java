package com.meituan.android.newarch.base.service;

/**
 * The answer of a container service called through {@link ServiceCaller}.
 */
public interface ServiceCallback {
    void onResult(Object result);

    void onError(Throwable error);
}
