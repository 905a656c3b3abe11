/*
 * Orders byte arrays by length, shortest first, through one shared instance used for sorted
 * searches.
 */
package com.dianping.nvnetwork.util;

import java.util.Comparator;

public final class ByteArrayLengthComparator implements Comparator {
    public static final ByteArrayLengthComparator INSTANCE = new ByteArrayLengthComparator();

    private ByteArrayLengthComparator() {
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        // Lengths are never negative, so the subtraction cannot overflow.
        return ((byte[]) obj).length - ((byte[]) obj2).length;
    }
}
