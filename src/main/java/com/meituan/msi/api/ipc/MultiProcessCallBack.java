package com.meituan.msi.api.ipc;

/**
 * Result of a task run in the main process.
 */
public interface MultiProcessCallBack<T> {
    void onSuccess(T result);

    void onFail(int code, String msg);

    /** Class of the result, to read it back from the answer. */
    Class<T> getRealResultClass();
}
