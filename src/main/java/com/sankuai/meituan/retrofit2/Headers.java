/*
 * Read-only header collection built from a map or a list; each factory copies its input into a new
 * list that the private constructor wraps as unmodifiable, so later changes to the source do not
 * show here.
 */
package com.sankuai.meituan.retrofit2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Immutable headers; names are matched without regard to case.
 */
public final class Headers {
    private final List<Header> headers;

    private Headers(List<Header> headers) {
        this.headers = Collections.unmodifiableList(headers);
    }

    public static Headers of(Map<String, String> map) {
        List<Header> list = new ArrayList<>();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    // Null keys or values are dropped and both sides trimmed, so " Accept "
                    // becomes "Accept".
                    list.add(new Header(entry.getKey().trim(), entry.getValue().trim()));
                }
            }
        }
        return new Headers(list);
    }

    public static Headers of(List<Header> list) {
        // Copied before wrapping; a null list gives empty headers.
        return new Headers(list == null ? new ArrayList<Header>() : new ArrayList<>(list));
    }

    /** The last value given for name, or null. */
    public final String get(String name) {
        // Scanning from the end makes the last duplicate win: for [A: 1, a: 2], get("A") returns
        // "2"; a null name matches nothing.
        for (int i = headers.size() - 1; i >= 0; i--) {
            if (headers.get(i).getName().equalsIgnoreCase(name)) {
                return headers.get(i).getValue();
            }
        }
        return null;
    }

    public final List<Header> list() {
        return headers;
    }

    public final Map<String, String> toMap() {
        Map<String, String> map = new LinkedHashMap<>();
        for (Header header : headers) {
            // Keys stay case-sensitive here, so "A" and "a" become two entries, while an exact
            // repeat keeps its first position but takes the later value.
            map.put(header.getName(), header.getValue());
        }
        return map;
    }
}
