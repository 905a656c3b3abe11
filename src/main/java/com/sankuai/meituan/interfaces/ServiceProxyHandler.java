/*
 * Lets callers hold a PreloadService proxy before any service exists: setService stores the
 * implementation in a shared volatile field, and invoke reads that field on each call, forwarding
 * to it when set and answering by itself otherwise.
 */
package com.sankuai.meituan.interfaces;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Behind {@link PreloadManager}'s service proxy: passes each call to the service an initializer
 * set, and without one answers with the return type's empty value (null, 0 or false).
 */
public final class ServiceProxyHandler implements InvocationHandler {

    private static volatile PreloadService service;

    public static void setService(PreloadService preloadService) {
        service = preloadService;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Object's equals, hashCode and toString never reach the service, so the proxy compares
        // and hashes by identity and names itself even while no service is set.
        if (method.getDeclaringClass() == Object.class) {
            switch (method.getName()) {
                case "equals":
                    return proxy == args[0];
                case "hashCode":
                    return System.identityHashCode(proxy);
                default:
                    return "PreloadServiceProxy";
            }
        }
        // Read the field once so a concurrent setService cannot swap it between the null check and
        // the call.
        PreloadService target = service;
        if (target != null) {
            try {
                return method.invoke(target, args);
            } catch (InvocationTargetException e) {
                // Rethrow the service's own exception rather than the reflection wrapper.
                throw e.getCause();
            }
        }
        Class<?> type = method.getReturnType();
        // Reference types and void get null; each primitive gets a zero boxed in its own wrapper
        // type.
        if (!type.isPrimitive() || type == void.class) {
            return null;
        }
        if (type == boolean.class) {
            return false;
        }
        if (type == long.class) {
            return 0L;
        }
        if (type == float.class) {
            return 0f;
        }
        if (type == double.class) {
            return 0d;
        }
        if (type == char.class) {
            return (char) 0;
        }
        if (type == byte.class) {
            return (byte) 0;
        }
        if (type == short.class) {
            return (short) 0;
        }
        return 0;
    }
}
