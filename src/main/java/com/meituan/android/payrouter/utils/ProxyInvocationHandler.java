/*
 * Adapts a ProxyFactory.Invoker to java.lang.reflect.Proxy by passing every call, Object methods
 * included, to ProxyFactory.invokeSingle.
 */
package com.meituan.android.payrouter.utils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

final class ProxyInvocationHandler implements InvocationHandler {

    private final ProxyFactory.Invoker invoker;

    private ProxyInvocationHandler(ProxyFactory.Invoker invoker) {
        this.invoker = invoker;
    }

    public static InvocationHandler create(ProxyFactory.Invoker invoker) {
        return new ProxyInvocationHandler(invoker);
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        return ProxyFactory.invokeSingle(invoker, method, args);
    }
}
