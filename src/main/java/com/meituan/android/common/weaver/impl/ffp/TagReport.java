package com.meituan.android.common.weaver.impl.ffp;

import java.util.HashMap;
import java.util.Map;

/**
 * Tags to add to a page's first-paint report (dispatched through EventDispatcher).
 */
public class TagReport {
    public final Object page;
    private Map<String, Object> tags = new HashMap<>();

    public TagReport(Object page) {
        this.page = page;
    }

    public void setTags(Map<String, Object> tags) {
        this.tags = tags == null ? new HashMap<>() : tags;
    }

    public Map<String, Object> getTags() {
        return tags;
    }
}
