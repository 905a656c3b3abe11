/*
 * Receives exposure events for layout nodes: a report call carrying a Marker, plus a node
 * appearing and disappearing.
 */
package com.sankuai.waimai.mach.expose;

import androidx.annotation.NonNull;

import com.sankuai.waimai.mach.Marker;
import com.sankuai.waimai.mach.node.LayoutNode;

public interface ExposeListener {
    public void onExposeReport(@NonNull LayoutNode node, Marker marker);

    public void onViewAppear(@NonNull LayoutNode node);

    public void onViewDisappear(LayoutNode node);
}
