/*
 * Maps the first argument, matched ignoring case, to a Paint.Align of left, right or center. It
 * applies that alignment to both the stroke and fill paints, so stroked and filled text anchor at
 * x the same way.
 */
package com.meituan.msi.api.component.canvas.imp;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.google.gson.JsonArray;
import com.meituan.msi.api.component.canvas.MsiCanvasWrapper;

public class CanvasSetTextAlign implements ICanvasDraw {
    @Override
    public String getMethod() {
        return "setTextAlign";
    }

    @Override
    public boolean onCanvasDraw(MsiCanvasWrapper wrapper, Canvas canvas, JsonArray args) {
        // Only an empty argument list fails; an unrecognised value leaves both alignments
        // unchanged and still reports success.
        if (args.size() <= 0) {
            return false;
        }
        String align = args.get(0).getAsString();
        if ("left".equalsIgnoreCase(align)) {
            wrapper.strokePaint.setTextAlign(Paint.Align.LEFT);
            wrapper.fillPaint.setTextAlign(Paint.Align.LEFT);
        } else if ("right".equalsIgnoreCase(align)) {
            wrapper.strokePaint.setTextAlign(Paint.Align.RIGHT);
            wrapper.fillPaint.setTextAlign(Paint.Align.RIGHT);
        } else if ("center".equalsIgnoreCase(align)) {
            wrapper.strokePaint.setTextAlign(Paint.Align.CENTER);
            wrapper.fillPaint.setTextAlign(Paint.Align.CENTER);
        }
        return true;
    }
}
