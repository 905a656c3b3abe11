/*
 * Hands the whole chain to the TunnelManager singleton when one exists, letting it decide how the
 * request is sent. With no manager, the request proceeds unchanged.
 */
package com.sankuai.meituan.kernel.net.okhttp3;

import com.sankuai.meituan.kernel.net.tunnel.TunnelManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class TunnelInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (TunnelManager.getInstance() != null) {
            return TunnelManager.getInstance().intercept(chain);
        }
        return chain.proceed(request);
    }
}
