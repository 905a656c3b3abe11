/*
 * Scales the canvas by the "scale" factors for later draws.
 */
package com.meituan.msi.api.component.canvas.imp;

import android.graphics.Canvas;
import com.google.gson.JsonArray;
import com.meituan.msi.api.component.canvas.MsiCanvasWrapper;

/**
 * Handles "scale". Scales what is drawn after. Args: [scaleX, scaleY].
 */
public class CanvasScale implements ICanvasDraw {
    @Override
    public final String getMethod() {
        return "scale";
    }

    @Override
    public final boolean onCanvasDraw(MsiCanvasWrapper wrapper, Canvas canvas, JsonArray args) {
        if (args.size() < 2) {
            return false;
        }
        // The factors are plain ratios and go to Canvas.scale unconverted, unlike the positions
        // other handlers read through DisplayUtil, so [2, 0.5] doubles widths and halves heights.
        canvas.scale((float) args.get(0).getAsDouble(), (float) args.get(1).getAsDouble());
        return true;
    }
}
