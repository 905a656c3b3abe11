/*
 * A single shared OkHttp interceptor that gives each outgoing request lacking a User-Agent a fixed
 * one, then passes every request on down the chain.
 */
package com.sankuai.meituan.mapfoundation.starship.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Marks every map SDK request as such (User-Agent) unless the caller set one.
 */
public final class DefaultInterceptor implements Interceptor {

    private static final DefaultInterceptor INSTANCE = new DefaultInterceptor();

    private DefaultInterceptor() {
    }

    public static DefaultInterceptor getInstance() {
        return INSTANCE;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // A User-Agent the caller already set is kept untouched.
        if (request.header("User-Agent") == null) {
            request = request.newBuilder().header("User-Agent", "MTMapSDK-Android").build();
        }
        return chain.proceed(request);
    }
}
