/*
 * Counterpart of ViewMatcher for virtual nodes: subclasses decide in matches which nodes count,
 * and markNodeMatches records a node into the NodeMatchState slots. The base type matches nothing
 * and reports "U".
 */
package com.meituan.android.common.weaver.impl.natives.matchers;

import android.graphics.Rect;

import androidx.annotation.NonNull;

import com.meituan.android.common.weaver.impl.natives.NodeMatchState;
import com.meituan.android.common.weaver.interfaces.virtual.BaseVirtualNode;

public class VirtualNodeMatcher {
    public String getTypeCode() {
        return "U";
    }

    /**
     * Works like ViewMatcher.markMatches but reads the hit rect from the node and stores it in
     * virtualNode instead of view. Only slots flagged in ancestorFlag are tried, and the first
     * accepted node claims an unmatched slot and bumps matchedCount. The uncounted common slot is
     * claimed alongside.
     */
    final public void markNodeMatches(@NonNull NodeMatchState nodeMatchState, @NonNull BaseVirtualNode vNode,
                                      @NonNull String typeCode, @NonNull Rect clipBoundsInView, int ancestorFlag) {
        Rect bounds = NodeMatchState.obtainRect();
        vNode.getHitRect(bounds);
        bounds.set(
                bounds.left + clipBoundsInView.left,
                bounds.top + clipBoundsInView.top,
                bounds.right + clipBoundsInView.left,
                bounds.bottom + clipBoundsInView.top
        );
        for (int i = 0; i < nodeMatchState.slots.length; i++) {
            int ancestorType = 1 << i;
            if ((ancestorFlag & ancestorType) != 0) {
                final NodeMatchState.MatchSlot slot = nodeMatchState.slots[i];
                if (!slot.matched && slot.accepts(bounds)) {
                    slot.matched = true;
                    slot.typeCode = typeCode;
                    slot.virtualNode = vNode;
                    slot.boundsText = bounds.toShortString();
                    nodeMatchState.matchedCount = nodeMatchState.matchedCount + 1;
                }
            }
        }
        final NodeMatchState.MatchSlot slot = nodeMatchState.commonSlot;
        if (!slot.matched && slot.accepts(bounds)) {
            slot.matched = true;
            slot.typeCode = typeCode;
            slot.virtualNode = vNode;
        }
        // The pooled rect is returned only after its short string has been copied into the slots.
        NodeMatchState.recycleRect(bounds);
    }


    public boolean matches(BaseVirtualNode vNode) {
        return false;
    }
}
