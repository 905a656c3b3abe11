/*
 * An interceptor that hands the MSCEngine given at construction to each API implementation that
 * implements EngineAware, then continues the chain with the same request.
 */
package com.meituan.msc.modules.api.msi.interceptor;

import com.meituan.msc.modules.api.msi.EngineAware;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.api.ApiResponse;
import com.meituan.msi.bean.ApiException;
import com.meituan.msi.interceptor.ApiInterceptor;

/**
 * 统一配置engine
 */
public final class EngineInterceptor implements ApiInterceptor {
    private MSCEngine engine;

    public EngineInterceptor(MSCEngine engine) {
        this.engine = engine;
    }

    @Override
    public ApiResponse<?> intercept(Chain chain) throws ApiException {
        ApiRequest<?> request = chain.request();
        if (request.getApiImpl() instanceof EngineAware) {
            ((EngineAware) request.getApiImpl()).setEngine(engine);
        }
        return chain.proceed(request);
    }

    @Override
    public int priority() {
        // Priority 50, the same value SystemInfoWindowInterceptor returns.
        return 50;
    }
}
