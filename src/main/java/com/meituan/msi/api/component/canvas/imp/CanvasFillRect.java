/*
 * Fills a rectangle with the wrapper's fillPaint, taking x, y, width and height from the
 * arguments, each converted to device units.
 */
package com.meituan.msi.api.component.canvas.imp;

import android.graphics.Canvas;

import com.google.gson.JsonArray;
import com.meituan.msi.api.component.canvas.MsiCanvasWrapper;
import com.meituan.msi.util.DisplayUtil;

public class CanvasFillRect implements ICanvasDraw {


    public CanvasFillRect() {
    }

    @Override
    public final boolean onCanvasDraw(MsiCanvasWrapper msiCanvasWrapper, Canvas canvas, JsonArray data) {
        // Fewer than four arguments return false before anything is drawn.
        if (data.size() < 4) {
            return false;
        }
        float startX = DisplayUtil.getDeviceValueInJsonArray(data, 0);
        float startY = DisplayUtil.getDeviceValueInJsonArray(data, 1);
        // Width and height are added to the start point because drawRect takes edges, not sizes; x
        // 5 with width 20 gives a right edge of 25.
        float endX = startX + DisplayUtil.getDeviceValueInJsonArray(data, 2);
        float endY = startY + DisplayUtil.getDeviceValueInJsonArray(data, 3);
        canvas.drawRect(startX, startY, endX, endY, msiCanvasWrapper.fillPaint);
        return true;
    }

    @Override
    public final String getMethod() {
        return "fillRect";
    }
}
