package com.meituan.android.paykeqing.request;

/**
 * Hears a config request: its answer (the body as T) with the answer's extras, or its failure,
 * and then that it is over.
 */
public interface RequestCallback<T> {
    void onSuccess(Object result, ResponseExtras extras);

    void onFailure(Exception e);

    void onFinish();
}
