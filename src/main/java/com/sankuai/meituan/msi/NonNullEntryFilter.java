/*
 * Stream filter that keeps only map entries whose value is non-null. It holds no state, so one
 * shared instance serves every caller.
 */
package com.sankuai.meituan.msi;

import java.util.function.Predicate;

import java.util.Map;

public final class NonNullEntryFilter implements Predicate {
    public static final NonNullEntryFilter NON_NULL_VALUE = new NonNullEntryFilter();

    private NonNullEntryFilter() {
    }

    @Override
    public final boolean test(Object obj) {
        return ((Map.Entry) obj).getValue() != null;
    }
}
