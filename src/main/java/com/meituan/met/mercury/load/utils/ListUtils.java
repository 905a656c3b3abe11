/*
 * Treats a null collection the same as an empty one.
 */
package com.meituan.met.mercury.load.utils;

import java.util.Collection;

public final class ListUtils {

    private ListUtils() {
    }

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }
}
