/*
 * Holds process-wide network dependencies set by the host: two call factories chosen by a shark
 * flag, plus interceptor lists built by InterceptorFactory. initialize builds the non-mock
 * interceptors once per process. setCallFactories must run before getCallFactory can return
 * anything but null.
 */
package com.meituan.msc.extern;

import com.meituan.msc.common.utils.InterceptorFactory;
import com.sankuai.meituan.retrofit2.Interceptor;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络请求的外部依赖：宿主提供的请求工厂（普通与 Shark 通道）和拦截器。
 */
public final class ExternInitializer {
    private static volatile com.sankuai.meituan.retrofit2.raw.RawCall.Factory defaultCallFactory;
    private static volatile com.sankuai.meituan.retrofit2.raw.RawCall.Factory sharkCallFactory;
    private static volatile boolean initialized;

    private ExternInitializer() {
    }

    /** 预先建立拦截器 */
    public static synchronized void initialize() {
        // The synchronized check-and-set makes the interceptor warm-up run once, even if several
        // threads call initialize.
        if (!initialized) {
            InterceptorFactory.getInterceptors(false);
            initialized = true;
        }
    }

    /** 宿主设置请求工厂 */
    public static void setCallFactories(com.sankuai.meituan.retrofit2.raw.RawCall.Factory defaultFactory,
                                        com.sankuai.meituan.retrofit2.raw.RawCall.Factory sharkFactory) {
        defaultCallFactory = defaultFactory;
        sharkCallFactory = sharkFactory;
    }

    /** Shark 通道或普通通道的请求工厂；未设置 Shark 时用普通通道 */
    public static com.sankuai.meituan.retrofit2.raw.RawCall.Factory getCallFactory(boolean shark) {
        // getCallFactory(true) with no shark factory set falls back to the default factory, which
        // is itself null until setCallFactories runs.
        return shark && sharkCallFactory != null ? sharkCallFactory : defaultCallFactory;
    }

    public static List<Interceptor> getInterceptors(boolean containMock) {
        return InterceptorFactory.getInterceptors(containMock);
    }

    /** 安全签名拦截器：本构建没有签名服务，不加 */
    public static List<Interceptor> getSecurityInterceptors(boolean enableSign, boolean enableSiua) {
        // Both flags are ignored; each call returns a new, empty, mutable list.
        return new ArrayList<>();
    }
}
