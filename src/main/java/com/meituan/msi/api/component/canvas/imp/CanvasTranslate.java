/*
 * Shifts the canvas origin by x and y, each converted through DisplayUtil; the shift adds to the
 * current matrix, unlike setTransform, which replaces it.
 */
package com.meituan.msi.api.component.canvas.imp;

import android.graphics.Canvas;

import com.google.gson.JsonArray;
import com.meituan.msi.api.component.canvas.MsiCanvasWrapper;
import com.meituan.msi.util.DisplayUtil;

public class CanvasTranslate implements ICanvasDraw {
    @Override
    public final String getMethod() {
        return "translate";
    }

    @Override
    public final boolean onCanvasDraw(MsiCanvasWrapper wrapper, Canvas canvas, JsonArray args) {
        // Fewer than two arguments fail without moving the canvas.
        if (args.size() < 2) {
            return false;
        }
        canvas.translate(DisplayUtil.getDeviceValueInJsonArray(args, 0),
                DisplayUtil.getDeviceValueInJsonArray(args, 1));
        return true;
    }
}
