package com.meituan.android.common.weaver.impl;

import com.meituan.android.common.weaver.impl.ffp.TagReport;
import com.meituan.android.common.weaver.interfaces.EventDispatcher;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects the tag reports dispatched during a page launch for the first-paint record.
 */
public final class WeaverTagManager {
    private static final WeaverTagManager INSTANCE = new WeaverTagManager();
    private final Map<String, Object> tags = new HashMap<>();

    private WeaverTagManager() {
        EventDispatcher.getInstance().register(this, WeaverTagManager.class);
    }

    public static WeaverTagManager getInstance() {
        return INSTANCE;
    }

    /** Takes a dispatched tag report. */
    public synchronized void onTagReport(TagReport report) {
        tags.putAll(report.getTags());
    }

    /** The tags collected so far (timeout: how long the caller may wait; nothing is awaited). */
    public synchronized Map<String, Object> getTags(long timeout) {
        return new HashMap<>(tags);
    }
}
