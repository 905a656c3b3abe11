/*
 * Sets one miter limit on both paints from "setMiterLimit".
 */
package com.meituan.msi.api.component.canvas.imp;

import android.graphics.Canvas;
import com.google.gson.JsonArray;
import com.meituan.msi.api.component.canvas.MsiCanvasWrapper;

/**
 * Handles "setMiterLimit". Sets the miter limit of both paints. Args: [limit].
 */
public class CanvasSetMiterLimit implements ICanvasDraw {
    @Override
    public final String getMethod() {
        return "setMiterLimit";
    }

    @Override
    public final boolean onCanvasDraw(MsiCanvasWrapper wrapper, Canvas canvas, JsonArray args) {
        if (args.size() <= 0) {
            return false;
        }
        // The limit is a ratio of lengths, so it is used as given and not converted through
        // DisplayUtil like sizes and positions.
        float limit = (float) args.get(0).getAsDouble();
        wrapper.fillPaint.setStrokeMiter(limit);
        wrapper.strokePaint.setStrokeMiter(limit);
        return true;
    }
}
