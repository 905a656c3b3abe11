package com.meituan.android.paybase.retrofit;

/**
 * Hears a pay request, by its request code: start, then success or exception, then final.
 */
public interface RequestCallback extends RetrofitCallback {
    void onRequestStart(int requestCode);

    /** The answer; callers that name it onRequestSucc override that one instead. */
    default void onRequestSuccess(int requestCode, Object result) {
        onRequestSucc(requestCode, result);
    }

    default void onRequestSucc(int requestCode, Object result) {
    }

    void onRequestException(int requestCode, Exception exception);

    void onRequestFinal(int requestCode);
}
