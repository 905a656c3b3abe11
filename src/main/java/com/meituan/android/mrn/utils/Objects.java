/*
 * Static null-safe helpers for API levels that lack java.util.Objects. They keep no state, and
 * each one tolerates null arguments without throwing, apart from requireNonNull.
 */
package com.meituan.android.mrn.utils;

import java.util.Arrays;

/**
 * Null-safe object helpers (for API levels without java.util.Objects).
 */
public final class Objects {
    private Objects() {
    }

    public static boolean equals(Object a, Object b) {
        // The identity check covers two nulls; a.equals runs only when a is non-null.
        return a == b || (a != null && a.equals(b));
    }

    public static int hash(Object... values) {
        // Same as Arrays.hashCode over the arguments: hash() is 1, and a null argument counts as
        // 0.
        return Arrays.hashCode(values);
    }

    /** Compares with nulls first. */
    public static <T extends Comparable<T>> int compare(T a, T b) {
        if (a == b) {
            return 0;
        }
        if (a == null) {
            return -1;
        }
        if (b == null) {
            return 1;
        }
        return a.compareTo(b);
    }

    public static <T> T requireNonNull(T obj) {
        if (obj == null) {
            throw new NullPointerException();
        }
        return obj;
    }

    public static String toString(Object o) {
        // A null argument gives the text "null", never a null reference.
        return String.valueOf(o);
    }
}
