package com.sankuai.waimai.mach.expose;

import androidx.annotation.NonNull;

import com.sankuai.waimai.mach.Marker;
import com.sankuai.waimai.mach.node.LayoutNode;

import java.util.List;

/**
 * Implements every ExposeListener callback, so it can be passed wherever an exposure listener is
 * expected.
 */
public final class ExposeNodeCollector implements ExposeListener {
    public final List<LayoutNode> collectNodes(LayoutNode layoutNode) {
        throw null;
    }

    @Override
    public final void onExposeReport(@NonNull LayoutNode node, Marker marker) {
        throw null;
    }

    @Override
    public final void onViewAppear(@NonNull LayoutNode node) {
        throw null;
    }

    @Override
    public final void onViewDisappear(LayoutNode node) {
        throw null;
    }
}
