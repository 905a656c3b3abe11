/*
 * Undoes one "save": pops both paints back into the wrapper and restores the canvas.
 */
package com.meituan.msi.api.component.canvas.imp;

import android.graphics.Canvas;
import com.google.gson.JsonArray;
import com.meituan.msi.api.component.canvas.MsiCanvasWrapper;

/**
 * Handles "restore". Restores the state the last save kept.
 */
public class CanvasRestore implements ICanvasDraw {
    @Override
    public final String getMethod() {
        return "restore";
    }

    @Override
    public final boolean onCanvasDraw(MsiCanvasWrapper wrapper, Canvas canvas, JsonArray args) {
        // With no saved paints the call is refused.
        if (wrapper.strokePaintStack.isEmpty() || wrapper.fillPaintStack.isEmpty()) {
            return false;
        }
        wrapper.strokePaint = wrapper.strokePaintStack.pop();
        wrapper.fillPaint = wrapper.fillPaintStack.pop();
        // Restoring below a Canvas's base save count of 1 throws, so that base level is left
        // alone.
        if (canvas.getSaveCount() > 1) {
            canvas.restore();
        }
        return true;
    }
}
