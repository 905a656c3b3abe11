/*
 * Copies the @Save fields that clazz itself declares between an object and a Bundle, using
 * reflection. Inherited fields are not covered by getDeclaredFields, so each class in a hierarchy
 * needs its own call. Keys are the class name, "#", then the field name, so save and restore must
 * get the same class. Access failures are logged, and that field is skipped.
 */
package com.meituan.android.payrouter.utils.save;

import android.os.Bundle;
import android.os.Parcelable;

import com.meituan.android.paybase.utils.PayLogger;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Keeps the {@link Save} fields of an object in a Bundle and puts them back, under the class's
 * and field's names. Values must be Parcelable or Serializable (primitives included).
 */
public final class SaveUtils {

    private SaveUtils() {
    }

    /**
     * Example: field "state" of com.example.Route gives the key "com.example.Route#state".
     */
    private static String key(Class<?> clazz, Field field) {
        return clazz.getName() + "#" + field.getName();
    }

    public static void save(Bundle out, Object target, Class<?> clazz) {
        if (out == null || target == null) {
            return;
        }
        for (Field field : clazz.getDeclaredFields()) {
            // Static fields belong to no single object, so they are never written.
            if (!field.isAnnotationPresent(Save.class) || Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                field.setAccessible(true);
                Object value = field.get(target);
                // A value that is both Parcelable and Serializable is stored as Parcelable. A
                // value that is neither is left out, with no log.
                if (value instanceof Parcelable) {
                    out.putParcelable(key(clazz, field), (Parcelable) value);
                } else if (value == null || value instanceof Serializable) {
                    // A null value is still stored under its key, so restore finds the key and
                    // writes the null back. Primitive values arrive boxed, and the boxes are
                    // Serializable.
                    out.putSerializable(key(clazz, field), (Serializable) value);
                }
            } catch (IllegalAccessException e) {
                PayLogger.reportError("SaveUtils_save", e.getMessage());
            }
        }
    }

    public static void restore(Bundle in, Object target, Class<?> clazz) {
        if (in == null || target == null) {
            return;
        }
        // Stored Parcelables are rebuilt through the target class's loader.
        in.setClassLoader(clazz.getClassLoader());
        for (Field field : clazz.getDeclaredFields()) {
            String key = key(clazz, field);
            // Fields whose key is missing from the Bundle keep whatever value they already hold.
            if (!field.isAnnotationPresent(Save.class) || Modifier.isStatic(field.getModifiers()) || !in.containsKey(key)) {
                continue;
            }
            try {
                field.setAccessible(true);
                Object value = in.get(key);
                // A null is never set into a primitive field, because reflection rejects that;
                // such a field keeps its current value.
                if (value != null || !field.getType().isPrimitive()) {
                    field.set(target, value);
                }
            } catch (IllegalAccessException e) {
                PayLogger.reportError("SaveUtils_restore", e.getMessage());
            }
        }
    }
}
