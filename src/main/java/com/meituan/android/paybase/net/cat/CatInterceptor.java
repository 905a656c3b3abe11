package com.meituan.android.paybase.net.cat;

import com.meituan.android.paybase.common.analyse.cat.CatAnalytics;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Reports each pay request's path with its HTTP code, or -1 when it failed to reach the server.
 */
public final class CatInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        try {
            Response response = chain.proceed(request);
            CatAnalytics.reportCommand(request.url().encodedPath(), response.code());
            return response;
        } catch (IOException e) {
            CatAnalytics.reportCommand(request.url().encodedPath(), -1);
            throw e;
        }
    }
}
