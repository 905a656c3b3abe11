package com.meituan.msi.container.nested.utils;

import android.view.View;

/**
 * Ids of nested-page views (their child fragments are added by view id).
 */
public class NestedPageViewUtils {
    public static int generateViewId() {
        return View.generateViewId();
    }
}
