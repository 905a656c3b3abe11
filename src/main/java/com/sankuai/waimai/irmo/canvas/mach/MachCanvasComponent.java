/*
 * Mach component backed by a CanvasView; on unbind it stops the view, which detaches its page,
 * before the base class unbinds, then logs.
 */
package com.sankuai.waimai.irmo.canvas.mach;

import com.sankuai.waimai.irmo.utils.InfLogger;
import com.sankuai.waimai.mach.component.base.BaseComponent;

public final class MachCanvasComponent extends BaseComponent<CanvasView> {
    private boolean enabled = true;

    @Override
    public final void onUnbind() {
        if (getView() != null) {
            getView().stop();
        }
        super.onUnbind();
        InfLogger.log("Java inf_canvas_log: MachCanvasComponent onUnbind() ");
    }
}
