package com.meituan.android.recce.common.bridge.request.interceptor;

import com.meituan.android.recce.common.bridge.request.exception.RequestFailureException;
import com.sankuai.meituan.retrofit2.E;
import com.sankuai.meituan.retrofit2.raw.d_2;

import java.io.IOException;

/**
 * Base for interceptors whose own logic may fail with RequestFailureException.
 */
abstract class SafeInterceptor implements E {

    @Override
    public d_2 intercept(E.a_2 chain) throws IOException {
        d_2 response;
        try {
            response = interceptRequest(chain);
        } catch (RequestFailureException e) {
            RequestFailureException.wrap(e);
            response = chain.a(chain.request());
        }
        return response;
    }

    /**
     * 业务逻辑.
     *
     * @param chain RequestChain
     * @return request execute result
     */
    abstract d_2 interceptRequest(E.a_2 chain) throws IOException, RequestFailureException;
}
