/*
 * One shared instance hands out request services by passing each call straight to the pay module's
 * request client, with the callback and request code that identify the answer.
 */
package com.meituan.android.paycommon.lib.retrofit;

import com.meituan.android.paybase.retrofit.RetrofitCallback;

/**
 * Makes pay request services for the cashier; see
 * {@link com.meituan.android.paybase.retrofit.BaseRetrofit#create}.
 */
public final class RetrofitManager {
    private static final RetrofitManager INSTANCE = new RetrofitManager();

    private RetrofitManager() {
    }

    public static RetrofitManager getInstance() {
        return INSTANCE;
    }

    public <T> T createService(Class<T> service, RetrofitCallback callback, int requestCode) {
        return PayRetrofit.getInstance().create(service, callback, requestCode);
    }
}
