/*
 * Lazily creates and caches four OkHttp interceptors, each shared process-wide once built. Two
 * getters are static synchronized methods. The two risk getters use double-checked locking on
 * volatile fields and lock the same class monitor. The RiskInterceptor from getRiskInterceptor
 * calls getMtRiskInterceptor when it forwards a request.
 */
package com.meituan.msc.common.utils;

import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.api.msi.hook.UserAgentHook;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class InterceptorHolder {

    private static Interceptor userAgentInterceptor;

    private static Interceptor ioWrapInterceptor;

    public static synchronized Interceptor getIoWrapInterceptor() {
        if (ioWrapInterceptor == null) {
            ioWrapInterceptor = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    // Any non-IOException throwable from the rest of the chain, including
                    // unchecked exceptions and errors, is wrapped in an IOException, so callers
                    // see only IOException. An IOException is rethrown as is, not wrapped twice.
                    try {
                        return chain.proceed(chain.request());
                    } catch (Throwable t) {
                        if (t instanceof IOException) {
                            throw t;
                        }
                        throw new IOException(t);
                    }
                }
            };
        }
        return ioWrapInterceptor;
    }

    /**
     * volatile makes the unlocked first read see a fully constructed instance once another thread
     * has published it.
     */
    private static volatile com.meituan.android.risk.mtretrofit.interceptors.b_2 mtRetrofitRiskInterceptor;

    public static Interceptor getMtRiskInterceptor() {
        if (mtRetrofitRiskInterceptor == null) {
            synchronized (InterceptorHolder.class) {
                // Rechecked under the lock so that two threads which both saw null create only one
                // instance.
                if (mtRetrofitRiskInterceptor == null) {
                    mtRetrofitRiskInterceptor =
                            new com.meituan.android.risk.mtretrofit.interceptors.b_2(MSCEnvHelper.getContext());
                }
            }
        }
        return mtRetrofitRiskInterceptor;
    }

    private static volatile RiskInterceptor riskInterceptor;

    public static Interceptor getRiskInterceptor() {
        if (riskInterceptor == null) {
            synchronized (InterceptorHolder.class) {
                if (riskInterceptor == null) {
                    riskInterceptor = new RiskInterceptor();
                }
            }
        }
        return riskInterceptor;
    }

    public static synchronized Interceptor getUserAgentInterceptor() {
        if (userAgentInterceptor == null) {
            userAgentInterceptor = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request originRequest = chain.request();
                    Request.Builder requestBuilder = originRequest.newBuilder();
                    // The user agent is read from UserAgentHook and formatted on every request, so
                    // a changed value applies without rebuilding the interceptor. header replaces
                    // any User-Agent already on the request.
                    requestBuilder.header("User-Agent",
                            com.meituan.android.loader.impl.LoaderUtils.formatUserAgent(UserAgentHook.getInstance().getUserAgent()));
                    return chain.proceed(requestBuilder.build());
                }
            };
        }
        return userAgentInterceptor;
    }
}
