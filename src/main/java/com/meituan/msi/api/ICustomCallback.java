package com.meituan.msi.api;

/**
 * Result callback of an extendable API's implementation.
 */
public interface ICustomCallback<T> {
    void onSuccess(T data);

    void onFail(int errno, String message);
}
