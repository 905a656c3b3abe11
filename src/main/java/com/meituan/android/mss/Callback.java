package com.meituan.android.mss;

/**
 * The outcome of an upload step: a result or an error.
 */
public interface Callback<R, E> {

    void onSuccess(R result);

    void onFailure(E error);
}
