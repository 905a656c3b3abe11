/*
 * Adds a generated M-TraceId header to requests for tunnel hosts. A request that already carries a
 * non-empty M-TraceId keeps it. If TunnelConfig.current() is null, disabled or has no hosts, the
 * request goes out unchanged. Otherwise the request's host must equal one of the configured hosts
 * exactly.
 */
package com.sankuai.meituan.kernel.net.okhttp3;

import android.text.TextUtils;

import com.sankuai.meituan.kernel.net.tunnel.TunnelConfig;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class TraceIdInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        if (!TextUtils.isEmpty(request.header("M-TraceId"))) {
            return chain.proceed(request);
        }

        TunnelConfig.Settings settings = TunnelConfig.current();
        // Stays true unless a configured host matches, so every settings gap leads to the
        // unchanged path.
        boolean unequal = true;
        if (settings != null && settings.enabled
                && settings.hosts != null && !settings.hosts.isEmpty()) {
            HttpUrl url = request.url();
            for (String host : settings.hosts) {
                if (host.equals(url.host())) {
                    unequal = false;
                    break;
                }
            }
        }

        if (unequal) {
            return chain.proceed(request);
        }

        Request.Builder builder = request.newBuilder();
        builder.addHeader("M-TraceId", JarvisInternals.generateTraceId());
        return chain.proceed(builder.build());
    }
}
