/*
 * Puts the "setFontFamily" name on both wrapper paints so that filled and stroked text use the
 * same face.
 */
package com.meituan.msi.api.component.canvas.imp;

import android.graphics.Canvas;
import com.google.gson.JsonArray;
import com.meituan.msi.api.component.canvas.MsiCanvasWrapper;

/**
 * Handles "setFontFamily". Sets the font family. Args: [family].
 */
public class CanvasSetFontFamily implements ICanvasDraw {
    @Override
    public final String getMethod() {
        return "setFontFamily";
    }

    @Override
    public final boolean onCanvasDraw(MsiCanvasWrapper wrapper, Canvas canvas, JsonArray args) {
        // With no argument both fonts stay unchanged and the call reports as not handled.
        if (args.size() <= 0) {
            return false;
        }
        String family = args.get(0).getAsString();
        wrapper.fillPaint.setTypeface(family);
        wrapper.strokePaint.setTypeface(family);
        return true;
    }
}
