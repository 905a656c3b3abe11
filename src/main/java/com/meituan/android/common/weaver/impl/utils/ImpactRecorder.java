/*
 * Turns each layout shift into a small map appended to a caller-owned list, then sends that list
 * as one log entry.
 */
package com.meituan.android.common.weaver.impl.utils;

import android.graphics.Rect;

import com.meituan.android.common.babel.BabelLogger;
import com.meituan.android.common.kitefly.Log;
import com.meituan.android.common.weaver.impl.natives.PagePathHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Records the layout shifts of a page (from where to where, how far) and reports them once.
 */
public final class ImpactRecorder {
    private ImpactRecorder() {
    }

    /**
     * Both rects must be non-null; each is stored via flattenToString as its four edges, and a
     * null node is stored as an empty name.
     */
    @SuppressWarnings("unchecked")
    public static void record(Rect now, Rect before, double distanceFraction, Object node, ArrayList records) {
        Map<String, Object> r = new HashMap<>();
        r.put("from", before.flattenToString());
        r.put("to", now.flattenToString());
        r.put("distance", distanceFraction);
        r.put("node", node == null ? "" : node.getClass().getSimpleName());
        records.add(r);
    }

    public static void report(PagePathHelper helper, ArrayList windows, ArrayList records) {
        // Nothing is sent before the logger is initialized or when no shifts were recorded.
        if (!BabelLogger.isInitialized() || records == null || records.isEmpty()) return;
        Map<String, Object> option = new HashMap<>();
        option.put("page", helper == null ? "" : helper.getBundle());
        option.put("shifts", records.toString());
        option.put("windows", windows == null ? 0 : windows.size());
        // One entry per call: its value is the shift count, and shifts holds the list's toString
        // form.
        BabelLogger.log(new Log.Builder("").tag("weaver_layout_shift").value(records.size()).optional(option).build());
    }
}
