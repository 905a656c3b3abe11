package com.sankuai.waimai.irmo.canvas.container;

/**
 * The render side that a canvas reports its script errors to (the canvas render engine).
 */
public interface CanvasEventReceiver {
}
