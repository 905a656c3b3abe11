package com.meituan.android.common.weaver.interfaces.virtual;

import android.content.Context;
import android.graphics.Rect;
import android.view.ViewTreeObserver;

/**
 * A node drawn by a container without a view of its own (such as a canvas-rendered element), with
 * the view-like geometry and layout events the paint tracker reads.
 */
public interface BaseVirtualNode {
    Context getContext();

    int getLeft();

    int getTop();

    int getRight();

    int getBottom();

    int getChildCount();

    BaseVirtualNode getChildAt(int index);

    /** The node's bounds in its parent's coordinates. */
    void getHitRect(Rect out);

    /** The node's visible bounds on screen; false when none is visible. */
    boolean getGlobalVisibleRect(Rect out);

    void addOnGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener listener);

    void removeOnGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener listener);
}
