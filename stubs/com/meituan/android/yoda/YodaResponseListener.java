/*
 * Stand-in for the verification (Yoda) SDK, which no registry serves: only what passport calls.
 */
package com.meituan.android.yoda;

import com.meituan.android.yoda.retrofit.Error;

/**
 * The outcome of a verification: the response code that proves it, a cancel, or an error.
 */
public interface YodaResponseListener {
    void onYodaResponse(String requestCode, String responseCode);

    void onCancel(String requestCode);

    void onError(String requestCode, Error error);
}
