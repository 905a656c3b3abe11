package com.meituan.android.payrouter.utils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The value types a proxy answers for when it has no answer: numbers, booleans and chars, each
 * primitive and boxed.
 */
final class TypeSets {
    static final Set<Class<?>> NUMBER_TYPES = new HashSet<>(Arrays.<Class<?>>asList(
            byte.class, short.class, int.class, long.class, float.class, double.class,
            Byte.class, Short.class, Integer.class, Long.class, Float.class, Double.class));
    static final Set<Class<?>> BOOLEAN_TYPES = new HashSet<>(Arrays.<Class<?>>asList(boolean.class, Boolean.class));
    static final Set<Class<?>> VALUE_TYPES = new HashSet<>();

    static {
        VALUE_TYPES.addAll(NUMBER_TYPES);
        VALUE_TYPES.addAll(BOOLEAN_TYPES);
        VALUE_TYPES.add(char.class);
        VALUE_TYPES.add(Character.class);
    }

    private TypeSets() {
    }
}
