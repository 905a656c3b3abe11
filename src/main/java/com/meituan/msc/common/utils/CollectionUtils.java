/*
 * Small collection helpers: a brace-wrapped text form for logging, a varargs set builder and a
 * null-or-empty list check.
 */
package com.meituan.msc.common.utils;

import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class CollectionUtils {
    /**
     * Produces "{a, b}" for [a, b], "{}" for an empty collection and the text "null" for a null
     * one, with items in iteration order.
     */
    public static <T> String join(@Nullable Collection<T> collection) {
        if (collection == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        boolean first = true;
        for (T item : collection) {
            if (first) {
                first = false;
            } else {
                builder.append(", ");
            }
            builder.append(item.toString());
        }
        builder.append("}");
        return builder.toString();
    }

    /**
     * Duplicate items collapse, so newHashSet(1, 1, 2) has two elements.
     */
    public static <T> Set<T> newHashSet(T... items) {
        return new HashSet<>(Arrays.asList(items));
    }

    public static <T> boolean isNullOrEmpty(List<T> list) {
        return list == null || list.isEmpty();
    }

}
