package com.meituan.android.common.weaver.impl.natives;

import android.app.Activity;

import androidx.annotation.NonNull;

/**
 * What the paint tracker knows of a page: its activity, path parameters, bundle, and how its view
 * tree is walked (tree mode, virtual nodes).
 */
public abstract class PagePathHelper {
    /** Page types. */
    public static final int PAGE_NATIVE = 0;

    protected final Activity activity;

    protected PagePathHelper(@NonNull Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    /** Path parameters of the page: its class. */
    public void fillParams(@NonNull PathParams params) {
        params.put("__page", activity.getClass().getName());
    }

    public boolean isEnabled() {
        return true;
    }

    /** The page's bundle: its class name. */
    public String getBundle() {
        return activity.getClass().getName();
    }

    public int getPageType() {
        return PAGE_NATIVE;
    }

    /** 0: one view tree; 1: the double-tree walk. */
    public int getTreeMode() {
        return 0;
    }

    /** 1 when the page draws virtual nodes. */
    public int getVirtualMode() {
        return 0;
    }

    /** Whether a pending flush may be skipped for this page. */
    public boolean isSkipFlushPending() {
        return false;
    }

    /** The helper of a plain native page. */
    public static class DefaultPagePathHelper extends PagePathHelper {
        public DefaultPagePathHelper(@NonNull Activity activity) {
            super(activity);
        }
    }
}
