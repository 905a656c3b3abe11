/* Stand-in for the new-architecture React Native fork (not served): the touch-target search (TouchTargetHelper) under its shrunk name. */
package com.facebook.newarch.react.uimanager;

import android.view.View;
import android.view.ViewGroup;

public final class Z {
    private Z() {
    }

    /** The id of the deepest visible view under (x, y), given in the root's coordinates; the root's own id if none. */
    public static int c(float x, float y, ViewGroup root) {
        View target = root;
        float localX = x;
        float localY = y;
        boolean found = true;
        while (found && target instanceof ViewGroup) {
            found = false;
            ViewGroup group = (ViewGroup) target;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                float cx = localX + group.getScrollX() - child.getLeft() - child.getTranslationX();
                float cy = localY + group.getScrollY() - child.getTop() - child.getTranslationY();
                if (child.getVisibility() == View.VISIBLE && cx >= 0 && cy >= 0
                        && cx < child.getWidth() * child.getScaleX() && cy < child.getHeight() * child.getScaleY()) {
                    target = child;
                    localX = cx;
                    localY = cy;
                    found = true;
                    break;
                }
            }
        }
        return target.getId();
    }
}
