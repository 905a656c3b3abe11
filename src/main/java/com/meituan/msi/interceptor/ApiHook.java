package com.meituan.msi.interceptor;

import com.meituan.msi.api.ApiRequest;

/**
 * A container's hook around one API: it runs before the API and may replace its result.
 */
public interface ApiHook<T> {
    void beforeInvoke(ApiRequest<?> apiRequest);

    T afterInvoke(ApiRequest<?> apiRequest, T response);
}
