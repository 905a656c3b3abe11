package com.meituan.mtwebkit.internal.task;

/** How an asynchronous task step hands back its result or its failure. */
public interface TaskCallback<T> {
    void onSuccess(T result);

    void onFailure(Throwable throwable);
}
