/*
 * Sets the stroke width on both the fill and stroke paints from the first argument, converted to
 * device units by DisplayUtil, so the next draws with either paint use that width.
 */
package com.meituan.msi.api.component.canvas.imp;

import android.graphics.Canvas;

import com.google.gson.JsonArray;
import com.meituan.msi.api.component.canvas.MsiCanvasWrapper;
import com.meituan.msi.util.DisplayUtil;

public class CanvaSetLineWidth implements ICanvasDraw {


    public CanvaSetLineWidth() {
    }

    @Override
    public final boolean onCanvasDraw(MsiCanvasWrapper msiCanvasWrapper, Canvas canvas, JsonArray data) {
        // An empty argument list returns false and leaves both paints unchanged.
        if (data.size() <= 0) {
            return false;
        }
        float widht = DisplayUtil.getDeviceValueInJsonArray(data, 0);
        msiCanvasWrapper.fillPaint.setStrokeWidth(widht);
        msiCanvasWrapper.strokePaint.setStrokeWidth(widht);
        return true;
    }

    @Override
    public final String getMethod() {
        return "setLineWidth";
    }
}
