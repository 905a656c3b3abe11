/*
 * Outlines a rectangle with wrapper.strokePaint from x, y, width and height, each read through
 * DisplayUtil.
 */
package com.meituan.msi.api.component.canvas.imp;

import android.graphics.Canvas;

import com.google.gson.JsonArray;
import com.meituan.msi.api.component.canvas.MsiCanvasWrapper;
import com.meituan.msi.util.DisplayUtil;

public class CanvasStrokeRect implements ICanvasDraw {
    @Override
    public final String getMethod() {
        return "strokeRect";
    }

    @Override
    public final boolean onCanvasDraw(MsiCanvasWrapper wrapper, Canvas canvas, JsonArray args) {
        if (args.size() < 4) {
            return false;
        }
        float x = DisplayUtil.getDeviceValueInJsonArray(args, 0);
        float y = DisplayUtil.getDeviceValueInJsonArray(args, 1);
        float w = DisplayUtil.getDeviceValueInJsonArray(args, 2);
        float h = DisplayUtil.getDeviceValueInJsonArray(args, 3);
        // drawRect needs right and bottom edges, so the width and height are added to the origin:
        // x=10 with w=30 gives left 10 and right 40.
        canvas.drawRect(x, y, x + w, y + h, wrapper.strokePaint);
        return true;
    }
}
