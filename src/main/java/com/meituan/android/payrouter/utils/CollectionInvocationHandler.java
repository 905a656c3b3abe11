/*
 * Invoker holding a collection, an early-return flag and a mapper; each call goes to
 * ProxyFactory.invokeAll, which maps every non-null item to a target and invokes the method on it.
 * invokeSingle casts its invoker to this class.
 */
package com.meituan.android.payrouter.utils;

import java.lang.reflect.Method;
import java.util.Collection;

final class CollectionInvocationHandler implements ProxyFactory.Invoker {

    private final Collection items;
    private final boolean earlyReturn;
    private final ProxyFactory.Mapper mapper;

    private CollectionInvocationHandler(Collection items, boolean earlyReturn,
                                        ProxyFactory.Mapper mapper) {
        this.items = items;
        this.earlyReturn = earlyReturn;
        this.mapper = mapper;
    }

    public static ProxyFactory.Invoker create(Collection items, boolean earlyReturn,
                                             ProxyFactory.Mapper mapper) {
        return new CollectionInvocationHandler(items, earlyReturn, mapper);
    }

    public final Object invoke(Method method, Object[] args) throws Throwable {
        return ProxyFactory.invokeAll(items, earlyReturn, mapper, method, args);
    }

}
