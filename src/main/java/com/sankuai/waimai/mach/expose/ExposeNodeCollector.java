/*
 * Finds layout nodes whose templates request view reports and, on an exposure report, asks each
 * node's Mach to call its view report handlers asynchronously in JS. Each call parses the
 * component template into a fresh ExposeReportInfo, so nothing is cached; appear and disappear
 * events do nothing.
 */
package com.sankuai.waimai.mach.expose;

import androidx.annotation.NonNull;

import com.sankuai.waimai.mach.Mach;
import com.sankuai.waimai.mach.Marker;
import com.sankuai.waimai.mach.parser.EventAction;
import com.sankuai.waimai.mach.node.LayoutNode;

import java.util.ArrayList;
import java.util.List;

public final class ExposeNodeCollector implements ExposeListener {
    /** The nodes under layoutNode, itself included, whose template asks for a view report. */
    public final List<LayoutNode> collectNodes(LayoutNode layoutNode) {
        List<LayoutNode> nodes = new ArrayList<>();
        ExposeReportInfo info = info(layoutNode);
        // Any one of the four suffices: a node with only view-sh-report params is collected though
        // onExposeReport has no handler to call for it.
        if (info.getViewLxReportHandler() != null || info.getViewLxReportParams() != null
                || info.getViewShReportHandler() != null || info.getViewShReportParams() != null) {
            nodes.add(layoutNode);
        }
        if (layoutNode.hasChildren()) {
            for (Object child : layoutNode.getChildren()) {
                // Preorder walk: a parent precedes its children, which follow getChildren order.
                nodes.addAll(collectNodes((LayoutNode) child));
            }
        }
        return nodes;
    }

    private static ExposeReportInfo info(LayoutNode node) {
        ExposeReportInfo info = new ExposeReportInfo();
        info.bindTemplate(node.getComponent().getTemplate());
        return info;
    }

    /** Hands the node's view report handlers to its Mach's JS. */
    @Override
    public final void onExposeReport(@NonNull LayoutNode node, Marker marker) {
        ExposeReportInfo info = info(node);
        Mach mach = node.getMach();
        // The lx handler runs before the sh one; with no Mach neither runs, and the params maps
        // are not passed.
        for (EventAction handler : new EventAction[] {info.getViewLxReportHandler(), info.getViewShReportHandler()}) {
            if (handler != null && mach != null) {
                mach.asyncCallJSMethod(handler.getMethod(), handler.getArgs());
            }
        }
    }

    /** Appearing alone reports nothing: onExposeReport does. */
    @Override
    public final void onViewAppear(@NonNull LayoutNode node) {
    }

    @Override
    public final void onViewDisappear(LayoutNode node) {
    }
}
