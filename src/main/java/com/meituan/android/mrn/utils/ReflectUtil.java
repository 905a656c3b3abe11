package com.meituan.android.mrn.utils;

import com.google.gson.internal.Primitives;

import java.lang.reflect.Method;

/**
 * Reflection helpers.
 */
public class ReflectUtil {
    /** The class of that name, loaded by the loader of the given class; null when there is none. */
    public static Class<?> getClass(String className, Class<?> loaderOf) {
        try {
            ClassLoader loader = loaderOf == null ? ReflectUtil.class.getClassLoader() : loaderOf.getClassLoader();
            return Class.forName(className, true, loader);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** Calls a (possibly non-public) method declared by clazz on target, with arguments of their runtime types. */
    public static Object invokeMethodWithClass(Class<?> clazz, Object target, String methodName, Object... args)
            throws Exception {
        for (Method method : clazz.getDeclaredMethods()) {
            if (!method.getName().equals(methodName) || method.getParameterTypes().length != args.length) {
                continue;
            }
            boolean matches = true;
            Class<?>[] types = method.getParameterTypes();
            for (int i = 0; i < types.length; i++) {
                if (args[i] != null && !Primitives.wrap(types[i]).isInstance(args[i])) {
                    matches = false;
                    break;
                }
            }
            if (matches) {
                method.setAccessible(true);
                return method.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(clazz.getName() + "." + methodName);
    }
}
