package com.meituan.android.mrn.utils;

/**
 * The result of an asynchronous call: its data, or the failure.
 */
public interface Callback<T> {
    void onSuccess(T data);

    void onFailure(Throwable throwable);
}
