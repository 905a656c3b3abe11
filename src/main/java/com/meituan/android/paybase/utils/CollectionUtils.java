/*
 * Null-safe collection helpers: emptiness checks that count null as empty, predicate-based removal
 * through an iterator, recursive stripping of nulls from nested lists, and copying String elements
 * into a String array.
 */
package com.meituan.android.paybase.utils;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 一些集合的操作类的封装，包括判空等。
 * </p>
 */
public final class CollectionUtils {

    public static <T> Object[] toStringArray(List<T> list) {
        if (isCollectionEmpty(list)) {
            return new String[0];
        }
        // Array.newInstance makes a real String[], so each non-String element is left as null
        // instead of being stored; for example ["a", 1] gives {"a", null}.
        Object[] result = (Object[]) Array.newInstance(String.class, list.size());
        for (int i = 0; i < result.length; i++) {
            if (list.get(i) instanceof String) {
                result[i] = list.get(i);
            }
        }
        return result;
    }

    public static <T> void removeMatching(Collection<T> list,
                                          CollectionPredicate<T> predicate) {
        if (isCollectionEmpty(list)) {
            return;
        }

        // Removing through the iterator avoids ConcurrentModificationException, but the
        // collection's iterator must support remove.
        for (Iterator<T> it = list.iterator(); it.hasNext(); ) {
            T item = it.next();
            if (predicate.test(item)) {
                it.remove();
            }
        }
    }

    public static boolean removeNullsRecursive(List<?> list) {
        if (list == null) {
            return true;
        }
        boolean flag = false;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == null) {
                list.remove(i);
                // Stepping back makes the element that shifted into index i get checked next; for
                // example [null, null, "x"] loses both nulls and ends as ["x"].
                i--;
                flag = true;
            } else if (list.get(i) instanceof List) {

                List<?> v = (List<?>) list.get(i);
                // Once flag is true it stays true, so the method returns true if a null was
                // removed at any depth; a null argument also returns true.
                if (removeNullsRecursive(v) || flag) {
                    flag = true;
                } else {
                    flag = false;
                }
            }
        }
        return flag;
    }

    public static <T> boolean isCollectionEmpty(Collection<T> list) {
        return list == null || list.isEmpty();
    }

    public static <K, V> boolean isMapEmpty(Map<K, V> map) {
        return null == map || map.isEmpty();
    }

    public interface CollectionPredicate<T> {
        public boolean test(T target);
    }
}
