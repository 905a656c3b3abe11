package com.meituan.msi.api.component.canvas.imp;

import android.graphics.Canvas;
import com.google.gson.JsonArray;
import com.meituan.msi.api.component.canvas.MsiCanvasWrapper;

/**
 * Handles "setLineHeight". Line height of text. Text is drawn one line per call, so the value is accepted and has no effect.
 */
public class CanvasLineHeight implements ICanvasDraw {
    @Override
    public final String getMethod() {
        return "setLineHeight";
    }

    @Override
    public final boolean onCanvasDraw(MsiCanvasWrapper wrapper, Canvas canvas, JsonArray args) {
        return args.size() > 0;
    }
}
