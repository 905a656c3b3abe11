package com.meituan.android.common.weaver.impl.natives;

import android.view.View;

/**
 * Views left out of the stability check: ignored ones (their changes do not count, such as
 * animations) and excluded ones (their whole subtree is skipped, marked with the "weaver_exclude"
 * tag).
 */
final class ViewFilter {
    static final String EXCLUDE_TAG = "weaver_exclude";
    static final String IGNORE_TAG = "weaver_ignore";
    private PagePathHelper helper;

    void bind(PagePathHelper helper) {
        this.helper = helper;
    }

    boolean isExcluded(View view) {
        return view != null && EXCLUDE_TAG.equals(view.getTag());
    }

    boolean isIgnored(View view) {
        if (view == null) return true;
        if (IGNORE_TAG.equals(view.getTag())) return true;
        return view instanceof android.widget.ProgressBar;
    }
}
