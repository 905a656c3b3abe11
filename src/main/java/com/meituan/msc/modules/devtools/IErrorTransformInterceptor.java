/*
 * Exposes a single accessor that supplies a request Interceptor for rewriting errors.
 */
package com.meituan.msc.modules.devtools;

import com.sankuai.meituan.retrofit2.Interceptor;

/**
 * 调试时改写请求错误的拦截器（由调试工具登记到运行时）
 */
public interface IErrorTransformInterceptor {
    Interceptor getInterceptor();
}
