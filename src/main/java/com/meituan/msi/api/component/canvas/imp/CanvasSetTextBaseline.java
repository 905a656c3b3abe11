/*
 * Records the requested text baseline as a MsiPaint.PaintPadding value on both the stroke and fill
 * paints, instead of changing any Paint setting. Text drawing reads this field later to shift its
 * y coordinate, as CanvasStrokeText does for top, middle and bottom.
 */
package com.meituan.msi.api.component.canvas.imp;

import android.graphics.Canvas;

import com.google.gson.JsonArray;
import com.meituan.msi.api.component.canvas.MsiCanvasWrapper;
import com.meituan.msi.api.component.canvas.view.MsiPaint;

public class CanvasSetTextBaseline implements ICanvasDraw {
    @Override
    public final String getMethod() {
        return "setTextBaseline";
    }

    @Override
    public final boolean onCanvasDraw(MsiCanvasWrapper wrapper, Canvas canvas, JsonArray args) {
        // An empty argument list returns false; any value other than top, middle, bottom or
        // normal, compared ignoring case, is ignored with success.
        if (args.size() <= 0) {
            return false;
        }
        String align = args.get(0).getAsString();
        if ("top".equalsIgnoreCase(align)) {
            wrapper.strokePaint.padding = MsiPaint.PaintPadding.TOP;
            wrapper.fillPaint.padding = MsiPaint.PaintPadding.TOP;
        } else if ("middle".equalsIgnoreCase(align)) {
            wrapper.strokePaint.padding = MsiPaint.PaintPadding.MIDDLE;
            wrapper.fillPaint.padding = MsiPaint.PaintPadding.MIDDLE;
        } else if ("bottom".equalsIgnoreCase(align)) {
            wrapper.strokePaint.padding = MsiPaint.PaintPadding.BOTTOM;
            wrapper.fillPaint.padding = MsiPaint.PaintPadding.BOTTOM;
        } else if ("normal".equalsIgnoreCase(align)) {
            wrapper.strokePaint.padding = MsiPaint.PaintPadding.NORMAL;
            wrapper.fillPaint.padding = MsiPaint.PaintPadding.NORMAL;
        }
        return true;
    }
}
