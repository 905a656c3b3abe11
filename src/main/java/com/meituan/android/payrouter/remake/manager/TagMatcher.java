/*
 * Predicate that selects registry entries by tag for removal.
 */
package com.meituan.android.payrouter.remake.manager;

import android.text.TextUtils;

import com.meituan.android.paybase.utils.CollectionUtils;

final class TagMatcher implements CollectionUtils.CollectionPredicate {

    private final String tag;

    private TagMatcher(String tag) {
        this.tag = tag;
    }

    public static CollectionUtils.CollectionPredicate forTag(String tag) {
        return new TagMatcher(tag);
    }

    @Override
    public final boolean test(Object item) {
        RouterRegistry.RouterEntry entry = (RouterRegistry.RouterEntry) item;
        // Null items also match, so a tag removal drops null entries too. TextUtils.equals treats
        // two null tags as equal.
        return entry == null || TextUtils.equals(entry.tag, tag);
    }

}
