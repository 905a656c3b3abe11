/*
 * Helpers that treat null as empty and join lists or arrays into new ones.
 */
package com.meituan.passport.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class CollectionUtil {
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /**
     * The items of both lists in order; either may be null.
     */
    public static <T> List<T> concat(List<? extends T> first, List<? extends T> second) {
        // Always a new list, e.g. [a, b] and null give [a, b].
        List<T> result = new ArrayList<>();
        if (first != null) {
            result.addAll(first);
        }
        if (second != null) {
            result.addAll(second);
        }
        return result;
    }

    /**
     * The items of both arrays in order.
     */
    public static <T> T[] concat(T[] first, T[] second) {
        // Neither array may be null; e.g. [x, y] and [z] are copied to [x, y, null], then z fills
        // the last slot.
        T[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }
}
