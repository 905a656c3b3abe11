/*
 * Adds a network interceptor to an OkHttp builder that times each request around chain.proceed and
 * records its URL, tunnel "okhttp", status code and body sizes with the shared TrafficMonitor.
 */
package com.meituan.metrics.traffic.reflection;

import com.meituan.metrics.traffic.TrafficMonitor;
import com.meituan.metrics.traffic.TrafficRecord;

import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Traffic accounting of OkHttp clients: an interceptor records each request's URL, code, sizes
 * and duration.
 */
public final class OkHttpTrafficHook {
    private OkHttpTrafficHook() {
    }

    public static OkHttpClient.Builder hookBuilder(OkHttpClient.Builder builder) {
        builder.addNetworkInterceptor(chain -> {
            TrafficRecord.Detail detail = new TrafficRecord.Detail();
            detail.url = chain.request().url().toString();
            detail.tunnel = "okhttp";
            detail.startTime = System.currentTimeMillis();
            // contentLength is -1 when the size is unknown, so Math.max turns that into 0; a
            // request without a body also counts as 0.
            detail.requestSize = chain.request().body() == null ? 0 : Math.max(0, chain.request().body().contentLength());
            // Recording happens only after proceed returns; if proceed throws, no detail is
            // recorded and the exception goes on to the caller.
            Response response = chain.proceed(chain.request());
            detail.endTime = System.currentTimeMillis();
            detail.duration = detail.endTime - detail.startTime;
            detail.statusCode = response.code();
            detail.responseSize = response.body() == null ? 0 : Math.max(0, response.body().contentLength());
            TrafficMonitor.getInstance().record(detail);
            return response;
        });
        return builder;
    }
}
