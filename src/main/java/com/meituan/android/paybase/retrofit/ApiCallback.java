package com.meituan.android.paybase.retrofit;

/**
 * Hears a pay request, by its request code: start, then success or failure, then end.
 */
public interface ApiCallback extends RetrofitCallback {
    void onStart(int requestCode);

    void onSuccess(int requestCode, Object result);

    void onFailure(int requestCode, Exception exception);

    void onEnd(int requestCode);
}
