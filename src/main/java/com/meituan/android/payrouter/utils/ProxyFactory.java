/*
 * Builds java.lang.reflect proxies for an interface. createCollectionProxy fans each call out over
 * a collection through CollectionInvocationHandler wrapped in ProxyInvocationHandler;
 * createProxyIfNull returns the given object, or a proxy of default answers when it is null.
 * Results reduce to defaultValue, except a boolean method with earlyReturn stops at the first
 * true.
 */
package com.meituan.android.payrouter.utils;

import com.google.gson.internal.Primitives;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collection;

public final class ProxyFactory {
    static final Object NO_VALUE = new Object();

    /**
     * Void gives null, boolean false, number and char types give a zero of the return type, and anything else
     * gives null.
     */
    static Object defaultValue(Method method) {
        Class<?> returnType = method.getReturnType();
        if (returnType == Void.TYPE) {
            return null;
        }
        if (returnType == Boolean.TYPE || returnType == Boolean.class) {
            return Boolean.FALSE;
        }
        if (TypeSets.NUMBER_TYPES.contains(returnType) ||
                returnType == Character.TYPE || returnType == Character.class) {
            return zeroOf(returnType);
        }
        return null;
    }

    /**
     * The zero of a number or char type, boxed as that type: a one-element array of the primitive
     * type holds it.
     */
    private static Object zeroOf(Class<?> type) {
        // For Long.class, unwrap gives long, so a long[1] is made and its element comes back as
        // 0L.
        return Array.get(Array.newInstance(Primitives.unwrap(type), 1), 0);
    }

    static Object invokeSingle(Invoker invoker, Method method, Object[] args) throws Throwable {
        // Object methods run on the invoker itself, never on the items.
        if (method.getDeclaringClass() == Object.class) {
            return method.invoke(invoker, args);
        }
        if (invoker != null) {
            Object result = ((CollectionInvocationHandler) invoker).invoke(method, args);
            Class<?> returnType = method.getReturnType();
            // 返回值类型不匹配且为值类型时，改用默认值 (a primitive result comes boxed)
            if (returnType == void.class || returnType.isInstance(result)
                    || (returnType.isPrimitive() && result != null)
                    || !TypeSets.VALUE_TYPES.contains(returnType)) {
                return result;
            }
        }
        // Reached with a null invoker or when the result fits no check above.
        return defaultValue(method);
    }

    static Object invokeAll(Collection items, boolean earlyReturn,
                                   Mapper mapper, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
            return method.invoke(NO_VALUE, args);
        }
        // Items are called in order with the same args and null items skipped. With earlyReturn
        // and a boolean method over items giving false, true, false, the third is never called and
        // the proxy returns true; without earlyReturn all three run and it returns false.
        for (Object key : items) {
            if (key != null) {
                Object result = method.invoke(mapper.map(key), args);
                if (earlyReturn) {
                    Class<?> returnType = method.getReturnType();
                    if (TypeSets.BOOLEAN_TYPES.contains(returnType) &&
                            result instanceof Boolean && (Boolean) result) {
                        return true;
                    }
                }
            }
        }
        return defaultValue(method);
    }

    public static <P, T> P createCollectionProxy(final Class<P> type, Collection<T> items,
                                                final boolean earlyReturn, final Mapper<T, P> mapper) {
        final Object handler = ProxyInvocationHandler.create(
                CollectionInvocationHandler.create(items, earlyReturn, mapper)
        );
        return (P) Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, (InvocationHandler) handler);
    }

    public static <P> P createProxyIfNull(final Class<P> type, P target) {
        if (target != null) {
            return target;
        }
        final Object handler = ClassInvocationHandler.create(type);
        return (P) Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, (InvocationHandler) handler);
    }

    public interface Invoker {
    }

    public interface Mapper<T, P> {
        P map(T key);
    }

}
