/*
 * Binds each request to its ApiCall through ApiCallManager, records the API start log and a power
 * metrics action, then forwards the request to the next link of the chain. When no call is found
 * it builds a not-found negative response, sends it to the request callback and returns it without
 * proceeding. The metrics provider is looked up once in a static initializer through
 * ServiceLoader; any failure there is logged and leaves the provider null, which turns reporting
 * off.
 */
package com.meituan.msi.interceptor;

import android.text.TextUtils;

import com.meituan.metrics.MetricsLifecycle;
import com.meituan.metrics.MetricsSupport;
import com.meituan.msi.api.ApiCall;
import com.meituan.msi.api.ApiCallManager;
import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.api.ApiResponse;
import com.meituan.msi.api.MSIError;
import com.meituan.msi.bean.ApiException;
import com.meituan.msi.log.ApiLog;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.HashMap;
import java.util.List;

class RouteInterceptor implements ApiInterceptor {
    private final ApiCallManager apiCallManager;

    /**
     * Shared by all instances; null when no provider is registered or the lookup threw.
     */
    private static MetricsLifecycle sPowerDimensionBridgeProvider;

    static {
        try {
            sPowerDimensionBridgeProvider = initPowerDimensionBridgeProvider();
        } catch (Throwable e) {
            ApiLog.loganLogic("power dimension report init failed" + e.getMessage());
        }

    }

    RouteInterceptor(ApiCallManager apiCallManager) {
        this.apiCallManager = apiCallManager;
    }

    /**
     * Takes the first MetricsSupport registered under "MsiBridgeProvider" and casts it to
     * MetricsLifecycle; a cast failure throws here and is caught by the static block.
     */
    private static MetricsLifecycle initPowerDimensionBridgeProvider() {
        List<MetricsSupport> providerList = ServiceLoader.loadServices(MetricsSupport.class, "MsiBridgeProvider");

        return providerList != null && !providerList.isEmpty() ? (MetricsLifecycle) providerList.get(0) : null;
    }


    /**
     * Throwables from reporting are only logged, so metrics never fail the API call.
     */
    private void reportPowerDimension(ApiRequest apiRequest) {
        if (sPowerDimensionBridgeProvider != null) {
            HashMap<String, String> map = new HashMap();
            map.put("scope", apiRequest.getScope());
            try {
                apiRequest.getName();
                sPowerDimensionBridgeProvider.reportMetricsAction();
            } catch (Throwable e) {
                ApiLog.loganLogic("power dimension report failed" + e.getMessage());
            }
        }
    }

    @Override
    public ApiResponse<?> intercept(Chain chain) throws ApiException {
        ApiRequest<?> request = chain.request();

        ApiCall call = request.attachApiCall(apiCallManager);

        String startPoint = ApiLog.recordApiStartPoint(request);
        if (!TextUtils.isEmpty(startPoint)) {
            request.setApiStartLogContent(startPoint);
        }
        // 上报功耗维度
        reportPowerDimension(request);

        // The negative response is both delivered to the callback and returned, so later
        // interceptors never see this request.
        if (call == null) {
            final ApiResponse<?> apiResponse = ApiResponse.negativeResponse(request, ApiResponse.NOT_FUND, " not implement ",
                    null, ApiResponse.InvokeType.callbackValue,
                    MSIError.getGeneralError(57996));
            ApiResponse.notifyNegativeResult(request.callback(), apiResponse);
            return apiResponse;
        }
        return chain.proceed(request);
    }

    @Override
    public int priority() {
        return 20;
    }
}
