package com.meituan.android.neohybrid.protocol.utils;

import java.lang.reflect.Field;

/**
 * Field walking for config beans.
 */
public final class ReflectUtils {

    private ReflectUtils() {
    }

    /**
     * Handles one field of a walked object; returns the field it handled.
     */
    public interface FieldHandler {
        Field handle(Object obj, Field field);
    }

    /**
     * Passes every declared field of the object's class and of its superclasses below stopClass
     * to the handler.
     */
    public static void forEachField(Object obj, Class<?> stopClass, FieldHandler handler) {
        for (Class<?> c = obj.getClass(); c != null && c != stopClass && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                handler.handle(obj, field);
            }
        }
    }
}
