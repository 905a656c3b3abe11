/*
 * Base for view matchers: subclasses decide through matches and the type codes which views count,
 * and markMatches records a matched view into the slots of a NodeMatchState. The defaults match
 * nothing, report "U" and have no cached state to reset.
 */
package com.meituan.android.common.weaver.impl.natives.matchers;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.common.weaver.impl.natives.NodeMatchState;
import com.meituan.android.common.weaver.impl.natives.PagePathHelper;

public abstract class ViewMatcher {
    public void reset() {

    }

    public String getTypeCode() {
        return "U";
    }

    /**
     * Bounds are the hit rect shifted by the clip origin, and only slots whose bit i is set in
     * ancestorFlag are tried. The first view an unmatched slot accepts claims it and raises
     * matchedCount once per slot. The common slot is claimed the same way but gets no bounds text
     * and is not counted. For ancestorFlag 0b101, only slots 0 and 2 are tried.
     */
    final public void markMatches(@NonNull NodeMatchState nodeMatchState, @NonNull View view, @NonNull String typeCode, @NonNull Rect clipBoundsInView, int ancestorFlag) {
        Rect bounds = NodeMatchState.obtainRect();
        view.getHitRect(bounds);
        bounds.set(
                bounds.left + clipBoundsInView.left,
                bounds.top + clipBoundsInView.top,
                bounds.right + clipBoundsInView.left,
                bounds.bottom + clipBoundsInView.top
        );
        for (int i = 0; i < nodeMatchState.slots.length; i ++) {
            int ancestorType = 1 << i;
            if ((ancestorFlag & ancestorType) != 0) {
                final NodeMatchState.MatchSlot slot = nodeMatchState.slots[i];
                if (!slot.matched && slot.accepts(bounds)) {
                    slot.matched = true;
                    slot.typeCode = typeCode;
                    slot.view = view;
                    // The string is taken before the rect returns to the pool, so later reuse of
                    // the rect does not alter it.
                    slot.boundsText = bounds.toShortString();
                    nodeMatchState.matchedCount = nodeMatchState.matchedCount + 1;
                }
            }
        }
        final NodeMatchState.MatchSlot slot = nodeMatchState.commonSlot;
        if (!slot.matched && slot.accepts(bounds)) {
            slot.matched = true;
            slot.typeCode = typeCode;
            slot.view = view;
        }
        NodeMatchState.recycleRect(bounds);
    }

    /**
     * 检查一个View是否为此类型的匹配
     *
     * @param targetView target view
     * @return true 如果匹配
     */
    public boolean matches(View targetView, @Nullable PagePathHelper pageGroupHelper) {
        return false;
    }

    /**
     * 获取View的类型码
     *
     * @param view
     * @return 如果View类型合适则返回不为null的value
     */
    @Nullable
    public String getViewTypeCode(View view) {
        return null;
    }
}
