/*
 * Runs an API request through an ordered list of interceptors and then the API call.
 * `generateInterceptor` collects route, optional business, user, argument and permission
 * interceptors and sorts them by ascending priority. Each chain object holds one position.
 * `proceed` hands the interceptor at that position a new chain for the next position, carrying the
 * same hook map. Once past the end, `invokeApi` executes the request's `ApiCall` with the hook
 * registered for its name.
 */
package com.meituan.msi.interceptor;

import androidx.annotation.NonNull;

import com.meituan.msi.ApiPortalGlobalEnv;
import com.meituan.msi.api.ApiCallManager;
import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.api.ApiResponse;
import com.meituan.msi.bean.ApiException;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.privacy.permission.MsiPermissionGuard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class BaseInterceptorChain implements ApiInterceptor.Chain {
    public static int LOGIN = 112;
    public static final int SCAN_CODE = 109;
    public static final int SHARE = 110;
    public static final int SHARE_IMAGE = 111;
    public static final int OPEN_SETTING_CODE = 113;
    public static final int WRITE_SETTINGS = 108;
    private final ApiRequest<?> request;
    /**
     * Position in `interceptors` of the interceptor this chain runs next.
     */
    private final int index;
    private final List<ApiInterceptor> interceptors;

    /**
     * Hooks keyed by API name; null means no hooks. It is copied forward only inside `proceed`, so
     * it must be set on a chain before that chain proceeds.
     */
    private Map<String, ApiHook<?>> apiInterceptorMap;

    BaseInterceptorChain(int index, ApiRequest<?> request, List<ApiInterceptor> interceptors) {
        this.index = index;
        this.request = request;
        this.interceptors = interceptors;
    }


    public static <T> BaseInterceptorChain generateInterceptor(ApiRequest<T> request, List<ApiInterceptor> usrInterceptors,
                                                               ApiCallManager apiCallManager, MsiPermissionGuard msiPermissionGuard) {
        List<ApiInterceptor> interceptors = new ArrayList<>();
        interceptors.add(new RouteInterceptor(apiCallManager));
        if (ApiPortalGlobalEnv.getBusinessInterceptor() != null) {
            interceptors.add(ApiPortalGlobalEnv.getBusinessInterceptor());
        }
        if (usrInterceptors != null && !usrInterceptors.isEmpty()) {
            interceptors.addAll(usrInterceptors);
        }
        interceptors.add(new ArgsInterceptor());
        interceptors.add(new PermissionInterceptor(msiPermissionGuard));
        // `Collections.sort` is stable, so interceptors with equal priority keep their insertion
        // order. For example, two user interceptors both at 10 run in list order, ahead of routing
        // at 20.
        Collections.sort(interceptors, new Comparator<ApiInterceptor>() {
            @Override
            public int compare(ApiInterceptor o1, ApiInterceptor o2) {
                return o1.priority() - o2.priority();
            }
        });
        // Starts at position 0 with no hook map; callers add hooks through
        // `setApiHookInterceptor`.
        return new BaseInterceptorChain(0, request, interceptors);
    }

    @NonNull
    @Override
    public MsiContext getContext() {
        ApiHook<?> apiHook = null;
        if (apiInterceptorMap != null) {
            // 配置不为空
            apiHook = apiInterceptorMap.get(request.getName());
        }
        // Builds a new `MsiContext` on each call, with a null hook when no map is set or the name
        // is absent.
        return new MsiContext(apiHook, request, request.callback());
    }

    ApiResponse<?> invokeApi(ApiRequest<?> request) throws ApiException {
        // Reached only after every interceptor has called `proceed`. A missing call is reported as
        // an `ApiException`.
        if (request.getApiCall() == null) {
            throw new ApiException("defaultCall is null");
        }

        return request.getApiCall().execute(
                apiInterceptorMap == null ? null : apiInterceptorMap.get(request.getName()),
                request, request.callback());
    }

    @Override
    public ApiResponse<?> proceed(ApiRequest<?> request) throws ApiException {
        // With 5 interceptors, the chain at 0 runs interceptor 0 with a chain at 1, and so on,
        // until the chain at 5 calls `invokeApi`. An interceptor that does not call `proceed`
        // stops the walk, and its return value becomes the result.
        if (index < interceptors.size()) {
            ApiInterceptor.Chain chain = new BaseInterceptorChain(index + 1, request, interceptors);
            ((BaseInterceptorChain) chain).setApiHookInterceptor(apiInterceptorMap);
            ApiInterceptor interceptor = interceptors.get(index);
            return interceptor.intercept(chain);
        } else {
            return invokeApi(request);
        }
    }

    @Override
    public ApiRequest<?> request() {
        return request;
    }

    public void setApiHookInterceptor(Map<String, ApiHook<?>> apiHookMap) {
        apiInterceptorMap = apiHookMap;
    }

}
