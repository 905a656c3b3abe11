/*
 * Injects the window provider given at construction into each SystemInfoApi implementation before
 * the chain proceeds; other APIs pass through untouched. The same provider instance is set on
 * every matching request.
 */
package com.meituan.msc.modules.api.msi.interceptor;

import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.api.ApiResponse;
import com.meituan.msi.api.systeminfo.SystemInfoApi;
import com.meituan.msi.bean.ApiException;
import com.meituan.msi.interceptor.ApiInterceptor;

/**
 * 为 SystemInfoApi 注入 ISystemInfoWindow
 */
public final class SystemInfoWindowInterceptor implements ApiInterceptor {
    private SystemInfoApi.ISystemInfoWindow systemInfoWindow;

    public SystemInfoWindowInterceptor(SystemInfoApi.ISystemInfoWindow systemInfoWindow) {
        this.systemInfoWindow = systemInfoWindow;
    }

    @Override
    public ApiResponse<?> intercept(Chain chain) throws ApiException {
        ApiRequest<?> request = chain.request();
        // The setter runs on every matching request, not only the first one.
        if (request.getApiImpl() instanceof SystemInfoApi) {
            ((SystemInfoApi) request.getApiImpl()).setSystemInfoWindow(systemInfoWindow);
        }
        return chain.proceed(request);
    }

    @Override
    public int priority() {
        // Shares priority 50 with EngineInterceptor, so the priority value alone does not order
        // the two.
        return 50;
    }
}
