/*
 * Replaces the canvas's whole current matrix with one built from six arguments, so earlier
 * translate, scale or setTransform effects do not accumulate.
 */
package com.meituan.msi.api.component.canvas.imp;

import android.graphics.Canvas;
import android.graphics.Matrix;

import com.google.gson.JsonArray;
import com.meituan.msi.api.component.canvas.MsiCanvasWrapper;
import com.meituan.msi.util.DisplayUtil;

public class CanvasSetTransform implements ICanvasDraw {
    @Override
    public final String getMethod() {
        return "setTransform";
    }

    @Override
    public final boolean onCanvasDraw(MsiCanvasWrapper wrapper, Canvas canvas, JsonArray args) {
        if (args.size() < 6) {
            return false;
        }
        // The four scale and skew factors are read as raw numbers, while the two translations go
        // through DisplayUtil like other canvas coordinates.
        float scaleX = (float) args.get(0).getAsDouble();
        float skewX = (float) args.get(1).getAsDouble();
        float skewY = (float) args.get(2).getAsDouble();
        float scaleY = (float) args.get(3).getAsDouble();
        float translateX = DisplayUtil.getDeviceValueInJsonArray(args, 4);
        float translateY = DisplayUtil.getDeviceValueInJsonArray(args, 5);
        // The values are written directly as the matrix [a c e; b d f; 0 0 1].
        Matrix matrix = new Matrix();
        matrix.reset();
        // Matrix.setValues takes the nine entries row by row, so skewX lands in row 1, column 0.
        matrix.setValues(new float[] {
                scaleX, skewY, translateX,
                skewX, scaleY, translateY,
                0f, 0f, 1f});
        canvas.setMatrix(matrix);
        return true;
    }
}
