/*
 * Supplies Retrofit interceptors. Each call to getInterceptors builds a new list, but the
 * user-agent and mock interceptors in it are created once and shared across calls. All three
 * methods are static synchronized on the class, so lazy creation and list building never overlap,
 * and the nested getter calls reenter the same lock.
 */
package com.meituan.msc.common.utils;

import com.meituan.msc.extern.MSCEnvHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * InterceptorFactory, 给Retrofit请求提供Interceptor
 */
public final class InterceptorFactory {

    private static com.sankuai.meituan.retrofit2.Interceptor userAgentInterceptor;
    private static com.sankuai.meituan.retrofit2.mock.MockInterceptor mockInterceptor;

    /**
     * 返回针对Retrofit框架的Interceptor列表
     *
     * @param containMock 是否包含mock的interceptor
     * @return Interceptor列表
     */
    public static synchronized List<com.sankuai.meituan.retrofit2.Interceptor> getInterceptors(boolean containMock) {
        List<com.sankuai.meituan.retrofit2.Interceptor> list = new ArrayList<>();
        list.add(getUserAgentInterceptor());
        if (containMock) {
            // The mock interceptor is added after the user-agent one, so the order is fixed: index
            // 0 is user-agent, and index 1 is mock when requested.
            list.add(getMockInterceptor());
        }
        return list;
    }

    private static synchronized com.sankuai.meituan.retrofit2.Interceptor getUserAgentInterceptor() {
        if (userAgentInterceptor == null) {
            userAgentInterceptor = new UserAgentInterceptor();
        }
        return userAgentInterceptor;
    }

    private static synchronized com.sankuai.meituan.retrofit2.mock.MockInterceptor getMockInterceptor() {
        if (mockInterceptor == null) {
            // Built on first request from the app context and the UuidProvider singleton; later
            // calls return this same instance.
            mockInterceptor = new com.sankuai.meituan.retrofit2.mock.MockInterceptor(MSCEnvHelper.getContext(),
                    UuidProvider.getInstance());
        }
        return mockInterceptor;
    }

}
