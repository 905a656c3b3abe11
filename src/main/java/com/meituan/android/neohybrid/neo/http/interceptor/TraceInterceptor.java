package com.meituan.android.neohybrid.neo.http.interceptor;

import com.meituan.android.neohybrid.protocol.utils.TraceUtils;
import com.sankuai.meituan.retrofit2.Interceptor;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;

/**
 * Gives every hybrid request a trace id (the neo_request_trace_id header) unless its caller set
 * one, so its response headers are recorded under that id.
 */
public class TraceInterceptor implements Interceptor {

    @Override
    public RawResponse intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (request.header("neo_request_trace_id") != null) {
            return chain.proceed(request);
        }
        return chain.proceed(request.newBuilder().addHeader("neo_request_trace_id", TraceUtils.generateTraceId()).build());
    }
}
