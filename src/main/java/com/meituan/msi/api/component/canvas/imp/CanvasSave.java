/*
 * Pushes the current stroke and fill paints, as clonePaint returns them, onto the wrapper's stacks
 * and saves the canvas, for "restore" to pop later.
 */
package com.meituan.msi.api.component.canvas.imp;

import android.graphics.Canvas;
import com.google.gson.JsonArray;
import com.meituan.msi.api.component.canvas.MsiCanvasWrapper;

/**
 * Handles "save". Saves the canvas state and both paints.
 */
public class CanvasSave implements ICanvasDraw {
    @Override
    public final String getMethod() {
        return "save";
    }

    @Override
    public final boolean onCanvasDraw(MsiCanvasWrapper wrapper, Canvas canvas, JsonArray args) {
        // Paints and canvas are saved together so that each restore undoes both.
        wrapper.strokePaintStack.push(wrapper.strokePaint.clonePaint());
        wrapper.fillPaintStack.push(wrapper.fillPaint.clonePaint());
        canvas.save();
        return true;
    }
}
