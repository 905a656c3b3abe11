/*
 * Rotates the canvas by the "rotate" angle for every later draw.
 */
package com.meituan.msi.api.component.canvas.imp;

import android.graphics.Canvas;
import com.google.gson.JsonArray;
import com.meituan.msi.api.component.canvas.MsiCanvasWrapper;

/**
 * Handles "rotate". Rotates what is drawn after. Args: [angle in radians].
 */
public class CanvasRotate implements ICanvasDraw {
    @Override
    public final String getMethod() {
        return "rotate";
    }

    @Override
    public final boolean onCanvasDraw(MsiCanvasWrapper wrapper, Canvas canvas, JsonArray args) {
        if (args.size() <= 0) {
            return false;
        }
        // Canvas.rotate takes degrees, so the radians are converted: Math.PI / 2 becomes 90.
        canvas.rotate((float) Math.toDegrees(args.get(0).getAsDouble()));
        return true;
    }
}
