package com.dianping.networklog.monitor;

import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Marks the state of a page's container view (for instance 2 while loading, 1 once shown) so
 * page monitors can read it; views are held weakly.
 */
public final class ViewMonitor {
    private static final Map<View, Integer> MARKS = new WeakHashMap<>();

    private ViewMonitor() {
    }

    public static synchronized void mark(View view, int state) {
        if (view != null) {
            MARKS.put(view, state);
        }
    }

    /** The last mark of the view, or 0. */
    public static synchronized int getMark(View view) {
        Integer mark = MARKS.get(view);
        return mark == null ? 0 : mark;
    }
}
