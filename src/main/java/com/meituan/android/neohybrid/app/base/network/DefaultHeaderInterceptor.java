/*
 * Adds default charset, Content-Type and language headers to each request unless the caller set
 * them, then sends it on. When the original request carried a neo_request_trace_id header, it
 * copies the response headers into a JSON object and stores it in the app holder under that trace
 * id.
 */
package com.meituan.android.neohybrid.app.base.network;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.meituan.android.neohybrid.framework.NeoRuntime;
import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.Interceptor;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;

/**
 * @Description: NeoHybrid默认拦截器
 */
public final class DefaultHeaderInterceptor implements Interceptor {

    /**
     * A header counts as present only if its name matches ignoring case and its value is neither
     * null nor exactly "null"; otherwise the default is added. A present header whose value reads
     * "null" ignoring case, such as "NULL", is removed instead.
     */
    private void addHeaderIfAbsent(Request request, Request.Builder builder, String key, String value) {
        boolean absent = !request.headers().stream().anyMatch(new HeaderNameMatcher(key));
        if (absent) {
            builder.addHeader(key, value);
        } else if ("null".equalsIgnoreCase(request.header(key))) {
            builder.removeHeader(key);
        }
    }

    @Override
    public final RawResponse intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request.Builder builder = originalRequest.newBuilder();

        addHeaderIfAbsent(originalRequest, builder, "charset", "utf-8");
        addHeaderIfAbsent(originalRequest, builder, "Content-Type", "application/json; charset=UTF-8");
        addHeaderIfAbsent(originalRequest, builder, "language", "zh_CN");

        RawResponse response = chain.proceed(builder.build());
        try {
            String traceId = null;
            // The name match here is case-sensitive, and the first matching header wins.
            for (Header header : originalRequest.headers()) {
                if (header != null && "neo_request_trace_id".equals(header.getName())) {
                    traceId = header.getValue();
                    builder.removeHeader("neo_request_trace_id");
                    break;
                }
            }
            if (!TextUtils.isEmpty(traceId)) {
                JsonObject headerJsonObj = new JsonObject();
                // If a response repeats a header name, addProperty keeps the last value.
                for (Header header : response.headers()) {
                    if (header != null) {
                        headerJsonObj.addProperty(header.getName(), header.getValue());
                    }
                }
                NeoRuntime.getRuntimeContext().getAppHolder().setAttribute(traceId, headerJsonObj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
}
