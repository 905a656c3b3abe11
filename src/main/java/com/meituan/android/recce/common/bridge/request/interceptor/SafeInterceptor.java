/*
 * Base for interceptors whose work may fail with RequestFailureException. Such a failure is passed
 * to RequestFailureException.wrap, and if that returns, the original unmodified request proceeds
 * instead.
 */
package com.meituan.android.recce.common.bridge.request.interceptor;

import com.meituan.android.recce.common.bridge.request.exception.RequestFailureException;
import com.sankuai.meituan.retrofit2.Interceptor;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;

abstract class SafeInterceptor implements Interceptor {

    @Override
    public RawResponse intercept(Interceptor.Chain chain) throws IOException {
        RawResponse response;
        try {
            response = interceptRequest(chain);
        } catch (RequestFailureException e) {
            RequestFailureException.wrap(e);
            response = chain.proceed(chain.request());
        }
        return response;
    }

    /**
     * 业务逻辑.
     *
     * @param chain RequestChain
     * @return request execute result
     */
    abstract RawResponse interceptRequest(Interceptor.Chain chain) throws IOException, RequestFailureException;
}
