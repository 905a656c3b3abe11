package com.meituan.msi.interceptor;

import androidx.annotation.NonNull;

import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.api.ApiResponse;
import com.meituan.msi.bean.ApiException;
import com.meituan.msi.bean.MsiContext;

/**
 * One step of an API call's interceptor chain; steps run in ascending priority
 * (InterceptorPriority) and each hands on with chain.proceed or answers itself.
 */
public interface ApiInterceptor {
    ApiResponse<?> intercept(Chain chain) throws ApiException;

    int priority();

    interface Chain {
        ApiRequest<?> request();

        ApiResponse<?> proceed(ApiRequest<?> request) throws ApiException;

        @NonNull
        MsiContext getContext();
    }
}
