package com.meituan.android.risk.mtretrofit.interceptors;

import android.content.Context;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Stand-in for the risk-control service SDK (a service that is not rebuilt): its okhttp request
 * interceptor. With no risk service behind it, it adds nothing and passes each request on.
 */
public final class b_2 implements Interceptor {
    public b_2(Context context) {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
