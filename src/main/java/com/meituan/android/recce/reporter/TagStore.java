/*
 * Holds a page's custom string tags in a ConcurrentHashMap that buildCommonParams merges into
 * reports built with its context.
 */
package com.meituan.android.recce.reporter;

import java.util.concurrent.ConcurrentHashMap;

import java.util.List;
import java.util.Map;

public final class TagStore {
    private final ConcurrentHashMap tags = new ConcurrentHashMap();

    /**
     * Returns the live map, not a copy, so later puts and removes show through.
     */
    public final Map<String, String> getTags() {
        return tags;
    }

    public final void removeTags(List<String> list) {
        for (String tag : list) {
            tags.remove(tag);
        }
    }

    public final void clearTags() {
        tags.clear();
    }

    /**
     * ConcurrentHashMap rejects nulls, so a null key or value in newTags, or a null entry in
     * removeTags' list, throws NullPointerException.
     */
    public final void putTags(Map<String, String> newTags) {
        tags.putAll(newTags);
    }
}
