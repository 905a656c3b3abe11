package com.meituan.passport.successcallback;

/**
 * A result of type T, or a failure of type E.
 */
public interface PassportBaseCallback<T, E> {
    void onSuccess(T result);

    void onFail(E error);
}
