/*
 * Builds a header list from a map and hands out the backing list itself, so callers add or remove
 * headers through list().
 */
package com.sankuai.meituan.retrofit2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A mutable list of headers, kept in insertion order.
 */
public final class HeaderList {
    private final List<Header> headers = new ArrayList<>();

    public static HeaderList fromMap(Map<String, String> map) {
        HeaderList list = new HeaderList();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // Entries with a null key or value are skipped; unlike Headers.of, names and
                // values are not trimmed, and order follows the map's iteration order.
                if (entry.getKey() != null && entry.getValue() != null) {
                    list.headers.add(new Header(entry.getKey(), entry.getValue()));
                }
            }
        }
        return list;
    }

    public final List<Header> list() {
        return headers;
    }
}
