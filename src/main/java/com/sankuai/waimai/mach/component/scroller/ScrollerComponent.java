/*
 * Component for the scroller tag: a StyledComponent over MachFrameLayout holding a default
 * ScrollerConfig and its own anonymous ScrollListener.
 */
package com.sankuai.waimai.mach.component.scroller;

import com.sankuai.waimai.mach.component.StyledComponent;
import com.sankuai.waimai.mach.widget.MachFrameLayout;

/**
 * 标签：<scroller/>
 */
public final class ScrollerComponent extends StyledComponent<MachFrameLayout> {
    private ScrollerConfig config = new ScrollerConfig();
    private ScrollListener listener = new ScrollListener() {
    };
}
