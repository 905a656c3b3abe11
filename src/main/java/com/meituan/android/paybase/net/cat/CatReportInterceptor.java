/*
 * Times each OkHttp request from its entry into this interceptor until the rest of the chain
 * returns. It reports the elapsed milliseconds under a key built from the URL's encoded path.
 */
package com.meituan.android.paybase.net.cat;

import com.meituan.android.paybase.common.analyse.cat.CatAnalytics;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Reports how long each pay request took, in milliseconds.
 */
public final class CatReportInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.currentTimeMillis();
        // If proceed throws, nothing is reported and the exception propagates unchanged.
        Response response = chain.proceed(request);
        CatAnalytics.report("pay_request_time " + request.url().encodedPath(), String.valueOf(System.currentTimeMillis() - start));
        return response;
    }
}
