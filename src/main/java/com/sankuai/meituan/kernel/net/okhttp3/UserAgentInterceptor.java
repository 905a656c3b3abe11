/*
 * Sets the User-Agent header from UserAgentProvider on every request, replacing any value already
 * present.
 */
package com.sankuai.meituan.kernel.net.okhttp3;

import android.text.TextUtils;

import com.sankuai.meituan.kernel.net.singleton.UserAgentProvider;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class UserAgentInterceptor implements Interceptor {

    /**
     * Cached after the first non-empty value. While it stays empty, the provider is asked again on
     * each request and the header is left alone.
     */
    private String userAgent = null;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = UserAgentProvider.getUserAgent();
        }

        if (!TextUtils.isEmpty(userAgent)) {
            request = request.newBuilder().header("User-Agent", userAgent).build();
        }
        return chain.proceed(request);
    }

}
