/*
 * Abstract canvas container: subclasses share canvasInstance and must attach an event receiver and
 * set a render host.
 */
package com.sankuai.waimai.irmo.canvas.container;

import com.sankuai.waimai.irmo.canvas.instance.CanvasInstance;

public abstract class CanvasContainerBase {
    protected CanvasInstance canvasInstance;

    public abstract void attachRender(CanvasEventReceiver receiver);

    public abstract void setRenderHost(RenderHost host);
}
