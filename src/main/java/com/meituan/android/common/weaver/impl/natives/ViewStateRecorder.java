package com.meituan.android.common.weaver.impl.natives;

import android.view.View;

import com.meituan.android.common.weaver.impl.natives.matchers.ViewMatcher;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The views walked in one collection of the tree, with the type code of the first matcher that
 * accepts each (the content the page shows: text, images...).
 */
public final class ViewStateRecorder {
    private final Map<View, String> matched = new LinkedHashMap<>();
    private int walked;

    public void reset() {
        matched.clear();
        walked = 0;
    }

    public void record(View view, boolean visible, boolean fromCache, List<ViewMatcher> matchers) {
        if (view == null) return;
        walked++;
        if (!visible || matchers == null) return;
        for (ViewMatcher matcher : matchers) {
            if (matcher.matches(view, null)) {
                matched.put(view, matcher.getViewTypeCode(view));
                break;
            }
        }
    }

    public int getWalkedCount() {
        return walked;
    }

    public Map<View, String> getMatchedViews() {
        return new LinkedHashMap<>(matched);
    }
}
