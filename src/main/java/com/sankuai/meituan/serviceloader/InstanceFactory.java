/*
 * Builds the implementation objects that ServiceLoader asks for, using ServiceLoader's voidImpls
 * map as its table of per-process singletons. newInstance chooses between a cached and a fresh
 * object, create loads the class and initializes it, and findConstructor picks a declared
 * constructor whose parameters accept the given arguments.
 */
package com.sankuai.meituan.serviceloader;

import java.lang.reflect.Constructor;
import java.util.Map;

/**
 * Creates the implementation instances that {@link ServiceLoader} looks up by class name.
 * <p>
 * Classes listed in {@link ServiceLoader#voidImpls} are created once per process: the first
 * instance replaces the Void.class placeholder and is handed out to every later lookup.
 * Failures return null; the caller reports them.
 */
final class InstanceFactory {

    private InstanceFactory() {
    }

    /**
     * The cast makes args itself null rather than a one-element array holding null, so create
     * turns it into an empty array and the no-argument constructor is used.
     */
    static Object createInstance(ClassLoader classLoader, String className) {
        return newInstance(classLoader, className, (Object[]) null);
    }

    static Object newInstance(ClassLoader classLoader, String className, Object... args) {
        Map<String, Object> singletons = ServiceLoader.voidImpls;
        // The lock is taken only for listed names, and it is held across create so two threads
        // cannot build the same singleton.
        if (singletons != null && singletons.containsKey(className)) {
            synchronized (singletons) {
                Object cached = singletons.get(className);
                if (cached != null && cached != Void.class) {
                    return cached;
                }
                Object instance = create(classLoader, className, args);
                // A failed creation leaves the placeholder in the map, so the next lookup tries
                // again.
                if (instance != null) {
                    singletons.put(className, instance);
                }
                return instance;
            }
        }
        return create(classLoader, className, args);
    }

    private static Object create(ClassLoader classLoader, String className, Object[] args) {
        try {
            // Passing true runs static initializers now, so any error they throw reaches the catch
            // below and is reported as a failure.
            Class<?> clazz = Class.forName(className, true,
                    classLoader != null ? classLoader : InstanceFactory.class.getClassLoader());
            Object[] params = args == null ? new Object[0] : args;
            Constructor<?> constructor = findConstructor(clazz, params);
            if (constructor == null) {
                ServiceLoader.reportError(new NoSuchMethodException(className + " has no constructor for "
                        + params.length + " argument(s)"));
                return null;
            }
            constructor.setAccessible(true);
            return constructor.newInstance(params);
        } catch (Throwable e) {
            ServiceLoader.reportError(e);
            return null;
        }
    }

    /**
     * Returns the first declared constructor that fits; when several overloads fit, the choice
     * follows the order that getDeclaredConstructors returns.
     */
    private static Constructor<?> findConstructor(Class<?> clazz, Object[] args) {
        for (Constructor<?> constructor : clazz.getDeclaredConstructors()) {
            Class<?>[] types = constructor.getParameterTypes();
            if (types.length != args.length) {
                continue;
            }
            boolean match = true;
            for (int i = 0; i < types.length && match; i++) {
                // A null argument fits any reference parameter but no primitive one; otherwise a
                // primitive parameter is compared through its wrapper, so an Integer 5 fits an int
                // parameter.
                match = args[i] == null ? !types[i].isPrimitive() : wrap(types[i]).isInstance(args[i]);
            }
            if (match) {
                return constructor;
            }
        }
        return null;
    }

    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        return Character.class;
    }
}
