/*
 * Reads a line join name from the first argument and sets the matching Paint.Join on both the fill
 * paint and the stroke paint of the shared wrapper, so later draws with either paint use it.
 */
package com.meituan.msi.api.component.canvas.imp;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.google.gson.JsonArray;
import com.meituan.msi.api.component.canvas.MsiCanvasWrapper;

public class CanvaSetLineJoin implements ICanvasDraw {


    public CanvaSetLineJoin() {
    }

    @Override
    public final boolean onCanvasDraw(MsiCanvasWrapper msiCanvasWrapper, Canvas canvas, JsonArray data) {
        // An empty argument list returns false; otherwise the method returns true even when the
        // name matches none of the three branches.
        if (data.size() <= 0) {
            return false;
        }
        String value = data.get(0).getAsString();
        // Names are compared ignoring case, so "Round" selects ROUND; an unrecognised name leaves
        // both paints unchanged.
        if ("miter".equalsIgnoreCase(value)) {
            msiCanvasWrapper.fillPaint.setStrokeJoin(Paint.Join.MITER);
            msiCanvasWrapper.strokePaint.setStrokeJoin(Paint.Join.MITER);
        } else if ("round".equalsIgnoreCase(value)) {
            msiCanvasWrapper.fillPaint.setStrokeJoin(Paint.Join.ROUND);
            msiCanvasWrapper.strokePaint.setStrokeJoin(Paint.Join.ROUND);
        } else if ("bevel".equalsIgnoreCase(value)) {
            msiCanvasWrapper.fillPaint.setStrokeJoin(Paint.Join.BEVEL);
            msiCanvasWrapper.strokePaint.setStrokeJoin(Paint.Join.BEVEL);
        }
        return true;
    }

    @Override
    public final String getMethod() {
        return "setLineJoin";
    }
}
