/*
 * Finds a component wrapper by view id inside a view tree or a cover container.
 */
package com.meituan.msc.modules.page.view;

import android.view.View;
import android.view.ViewGroup;

import com.meituan.msc.modules.page.view.coverview.CoverViewContainer;

/**
 * 在覆盖层里按 id 找组件外壳
 */
public class CoverViewUtils {
    /**
     * Searches depth-first in child order: each child is checked itself before its subtree, and
     * the first match wins, so a wrapper nested inside a matching one is never reached. A null
     * layout or no match gives null.
     */
    public static PageChildView findView(ViewGroup layout, int viewId) {
        if (layout == null) {
            return null;
        }
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof PageChildView && child.getId() == viewId) {
                return (PageChildView) child;
            }
            if (child instanceof ViewGroup) {
                PageChildView found = findView((ViewGroup) child, viewId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Delegates the search to the container; a null container gives null.
     */
    public static PageChildView findChildById(CoverViewContainer container, int viewId) {
        return container != null ? container.findPageView(viewId) : null;
    }
}
