/*
 * Query callback that writes each name/value pair into a shared map. It keeps the first value of a
 * repeated name and, because skipNullValues is always true, drops values equal to "null" in any
 * letter case.
 */
package com.meituan.android.pay.base.utils;

import java.util.Map;

final class SafeQueryCollector implements QueryParser.QueryCallback {
    private final Map map;
    private final boolean skipNullValues;

    public final void collect(String str, String str2) {
        Map map2 = this.map;
        boolean z = this.skipNullValues;
        if (!map2.containsKey(str)) {
            // A skipped "null" never claims the key, so "a=null&a=1" stores a="1".
            if (!z || !"null".equalsIgnoreCase(str2)) {
                map2.put(str, str2);
            }
        }
    }

    private SafeQueryCollector(Map map2) {
        this.map = map2;
        this.skipNullValues = true;
    }

    public static QueryParser.QueryCallback create(Map map2) {
        return new SafeQueryCollector(map2);
    }
}
