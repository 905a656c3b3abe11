package com.meituan.msi.api;

/**
 * Receives the result of an API call: the response on success, the error response on failure.
 */
public interface ApiCallback<T> {
    void onSuccess(T data);

    void onFail(T error);
}
