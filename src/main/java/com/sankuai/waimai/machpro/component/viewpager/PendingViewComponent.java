/*
 * Hands a freshly built view component to the pager adapter. Each constructor call stores itself
 * in a static slot, and takePending returns that component and empties the slot.
 */
package com.sankuai.waimai.machpro.component.viewpager;

import com.sankuai.waimai.machpro.component.view.MPViewComponent;
import com.sankuai.waimai.machpro.instance.MPContext;

public final class PendingViewComponent extends MPViewComponent {

    private static PendingViewComponent pending;

    public PendingViewComponent(MPContext context) {
        super(context);
        pending = this;
    }

    public static PendingViewComponent takePending() {
        PendingViewComponent tmp = pending;
        pending = null;
        return tmp;
    }
}
