/*
 * Sets one alpha on both paints from "setGlobalAlpha" and takes 0..1 or 0..255.
 */
package com.meituan.msi.api.component.canvas.imp;

import android.graphics.Canvas;
import com.google.gson.JsonArray;
import com.meituan.msi.api.component.canvas.MsiCanvasWrapper;

/**
 * Handles "setGlobalAlpha". Sets the alpha of everything drawn after. Args: [alpha], 0..1 (or 0..255).
 */
public class CanvasSetGlobalAlpha implements ICanvasDraw {
    @Override
    public final String getMethod() {
        return "setGlobalAlpha";
    }

    @Override
    public final boolean onCanvasDraw(MsiCanvasWrapper wrapper, Canvas canvas, JsonArray args) {
        if (args.size() <= 0) {
            return false;
        }
        float alpha = (float) args.get(0).getAsDouble();
        // Only values above 1 are read as 0..255, so 1 stays fully opaque while 128 becomes about
        // 0.5.
        if (alpha > 1) {
            alpha = alpha / 255f;
        }
        // Out-of-range values are clamped: -0.5 becomes 0 and 300 becomes 1.
        alpha = Math.max(0, Math.min(1, alpha));
        wrapper.fillPaint.setAlpha(alpha);
        wrapper.strokePaint.setAlpha(alpha);
        return true;
    }
}
