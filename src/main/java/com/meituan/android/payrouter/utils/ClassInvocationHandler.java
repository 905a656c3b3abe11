/*
 * Handler for createProxyIfNull: calls declared by Object run on ProxyFactory.NO_VALUE, and
 * because target is null every other call returns the default for its return type, e.g. false for
 * boolean, 0 for int, null for objects.
 */
package com.meituan.android.payrouter.utils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

final class ClassInvocationHandler implements InvocationHandler {

    private final Object target = null;
    private final Class type;

    private ClassInvocationHandler(Class type) {
        this.type = type;
    }

    public static InvocationHandler create(Class type) {
        return new ClassInvocationHandler(type);
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
            return method.invoke(target == null ? ProxyFactory.NO_VALUE : target, args);
        }
        if (target == null || !type.isAssignableFrom(target.getClass())) {
            return ProxyFactory.defaultValue(method);
        }
        return method.invoke(target, args);
    }

}
