/*
 * Sets one text size on both wrapper paints from "setFontSize".
 */
package com.meituan.msi.api.component.canvas.imp;

import android.graphics.Canvas;
import com.google.gson.JsonArray;
import com.meituan.msi.api.component.canvas.MsiCanvasWrapper;
import com.meituan.msi.util.DisplayUtil;

/**
 * Handles "setFontSize". Sets the text size. Args: [size].
 */
public class CanvasSetFontSize implements ICanvasDraw {
    @Override
    public final String getMethod() {
        return "setFontSize";
    }

    @Override
    public final boolean onCanvasDraw(MsiCanvasWrapper wrapper, Canvas canvas, JsonArray args) {
        if (args.size() <= 0) {
            return false;
        }
        // The size goes through DisplayUtil.getDeviceValueInJsonArray like the positions of other
        // handlers, and both paints share it so filled and stroked text measure alike.
        float size = DisplayUtil.getDeviceValueInJsonArray(args, 0);
        wrapper.fillPaint.setTextSize(size);
        wrapper.strokePaint.setTextSize(size);
        return true;
    }
}
