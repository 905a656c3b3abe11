/*
 * Handler that is shared by every interface proxy from ProxyUtils.newInstance, answering each call
 * with the default value for the method's return type.
 */
package com.meituan.android.pay.base.utils.proxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

final class DefaultInvocationHandler implements InvocationHandler {
    private static final DefaultInvocationHandler INSTANCE = new DefaultInvocationHandler();

    private DefaultInvocationHandler() {
    }

    public static InvocationHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        try {
            return ProxyUtils.InstanceFactory.defaultReturn(method, args);
        } catch (Throwable e) {
            // rethrow always throws, so the throw here only ends the method for the language;
            // checked throwables pass through unchanged, without wrapping.
            throw rethrow(e);
        }
    }

    // 不声明受检异常而原样抛出
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
