/*
 * Turns the "setLineCap" word into a Paint.Cap and puts it on both wrapper paints, so fill and
 * stroke draws end lines alike.
 */
package com.meituan.msi.api.component.canvas.imp;

import android.graphics.Canvas;
import android.graphics.Paint;
import com.google.gson.JsonArray;
import com.meituan.msi.api.component.canvas.MsiCanvasWrapper;

/**
 * Handles "setLineCap". Sets the end of lines. Args: ["butt" | "round" | "square"].
 */
public class CanvasLineCap implements ICanvasDraw {
    @Override
    public final String getMethod() {
        return "setLineCap";
    }

    @Override
    public final boolean onCanvasDraw(MsiCanvasWrapper wrapper, Canvas canvas, JsonArray args) {
        // An empty argument list reports the call as not handled.
        if (args.size() <= 0) {
            return false;
        }
        String cap = args.get(0).getAsString();
        // Case is ignored, and any other word falls back to BUTT.
        Paint.Cap value = "round".equalsIgnoreCase(cap) ? Paint.Cap.ROUND
                : "square".equalsIgnoreCase(cap) ? Paint.Cap.SQUARE : Paint.Cap.BUTT;
        wrapper.fillPaint.setStrokeCap(value);
        wrapper.strokePaint.setStrokeCap(value);
        return true;
    }
}
