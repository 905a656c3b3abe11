/*
 * Reads a static field by name through reflection, bypassing access checks.
 */
package com.meituan.msc.common.utils;

import java.lang.reflect.Field;

/**
 * 反射读取类的静态字段（含非公开字段）
 */
public final class ReflectionUtils {
    private ReflectionUtils() {
    }

    public static Object getValue(Class<?> clazz, String fieldName) throws ReflectiveOperationException {
        // getDeclaredField sees only fields declared on clazz itself, not inherited ones; for an
        // instance field, get(null) throws NullPointerException.
        Field field = clazz.getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(null);
    }
}
