/*
 * Retrofit interceptor that rebuilds each request with a User-Agent header taken from
 * UserAgentHook and formatted by LoaderUtils, then passes it down the chain.
 */
package com.meituan.msc.common.utils;

import com.meituan.msc.modules.api.msi.hook.UserAgentHook;
import com.sankuai.meituan.retrofit2.Request;

import java.io.IOException;

/**
 * 这里替换请求的UA
 */
final class UserAgentInterceptor implements com.sankuai.meituan.retrofit2.Interceptor {

    UserAgentInterceptor() {
    }

    @Override
    public com.sankuai.meituan.retrofit2.raw.RawResponse intercept(com.sankuai.meituan.retrofit2.Interceptor.Chain chain)
            throws IOException {
        Request originRequest = chain.request();
        Request.Builder requestBuilder = originRequest.newBuilder();
        // The user agent is read per request, so hook changes apply to the next call without
        // recreating this interceptor; InterceptorFactory keeps one shared instance.
        requestBuilder.header("User-Agent",
                com.meituan.android.loader.impl.LoaderUtils.formatUserAgent(UserAgentHook.getInstance().getUserAgent()));
        return chain.proceed(requestBuilder.build());
    }
}
