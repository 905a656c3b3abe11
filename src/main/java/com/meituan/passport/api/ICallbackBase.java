package com.meituan.passport.api;

/**
 * The outcome of a passport request made outside a page.
 */
public interface ICallbackBase<T> {
    void onSuccess(T result);

    void onFailed(Throwable throwable);
}
