package com.meituan.android.payrouter.utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Reads the type argument that a class gives a generic interface it implements.
 */
public final class GenericTypeUtils {

    private GenericTypeUtils() {
    }

    /** The class given as the first type argument of the interface, or null when there is none. */
    public static Class<?> getTypeArgument(Object object, Class<?> genericInterface) {
        for (Class<?> clazz = object.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            for (Type type : clazz.getGenericInterfaces()) {
                if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == genericInterface) {
                    Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
                    if (argument instanceof Class) {
                        return (Class<?>) argument;
                    }
                    if (argument instanceof ParameterizedType) {
                        return (Class<?>) ((ParameterizedType) argument).getRawType();
                    }
                }
            }
        }
        return null;
    }
}
