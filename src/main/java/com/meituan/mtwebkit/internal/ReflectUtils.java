package com.meituan.mtwebkit.internal;

import java.lang.reflect.Method;

/**
 * Calls into classes of the web core, which live in its own class loader: wraps a class or an
 * object, and a call's result in turn.
 */
public final class ReflectUtils {

    private final Class<?> type;
    private final Object object;

    private ReflectUtils(Class<?> type, Object object) {
        this.type = type;
        this.object = object;
    }

    public static ReflectUtils on(String className, ClassLoader classLoader) {
        try {
            return new ReflectUtils(Class.forName(className, true, classLoader), null);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Calls the method of that name on the wrapped object, or the static one on the wrapped class.
     */
    public ReflectUtils call(String name, Object... args) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                    try {
                        m.setAccessible(true);
                        Object result = m.invoke(object, args);
                        return new ReflectUtils(result == null ? Object.class : result.getClass(), result);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
        throw new RuntimeException(new NoSuchMethodException(type.getName() + "." + name));
    }

    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T) object;
    }
}
