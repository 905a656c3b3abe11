/*
 * Sets the fill paint's colour or gradient from "setFillStyle" and leaves the stroke paint alone.
 * "normal" sets a plain colour, while "linear" and "radial" build a gradient from a position array
 * and [stop, colour] pairs.
 */
package com.meituan.msi.api.component.canvas.imp;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import com.google.gson.JsonArray;
import com.meituan.msi.api.component.canvas.MsiCanvasWrapper;
import com.meituan.msi.util.DisplayUtil;

/**
 * Handles "setFillStyle". Sets the fill colour or gradient. Args: [type, color] for "normal", [type, position, colors] for "linear" and "radial".
 */
public class CanvasSetFillStyle implements ICanvasDraw {
    @Override
    public final String getMethod() {
        return "setFillStyle";
    }

    @Override
    public final boolean onCanvasDraw(MsiCanvasWrapper wrapper, Canvas canvas, JsonArray args) {
        if (args.size() < 2) {
            return false;
        }
        String type = args.get(0).getAsString();
        if ("normal".equalsIgnoreCase(type)) {
            // The shader is cleared first, because a shader set by an earlier gradient would be
            // drawn instead of the colour.
            wrapper.fillPaint.setShader(null);
            wrapper.fillPaint.setColor(DisplayUtil.getColorWithArray(args.get(1).getAsJsonArray()));
            return true;
        }
        if (args.size() < 3) {
            return false;
        }
        JsonArray position = args.get(1).getAsJsonArray();
        JsonArray colors = args.get(2).getAsJsonArray();
        if (colors == null || colors.size() == 0) {
            return false;
        }
        // Stops and colours share an index: [[0, red], [1, blue]] gives stops [0, 1] and the two
        // colours in that order.
        int[] colorArray = new int[colors.size()];
        float[] stops = new float[colors.size()];
        for (int i = 0; i < colors.size(); i++) {
            JsonArray stop = colors.get(i).getAsJsonArray();
            if (stop.size() < 2) {
                // A pair with fewer than two entries is skipped, which leaves stop 0 and colour 0
                // in its slot.
                continue;
            }
            stops[i] = (float) stop.get(0).getAsDouble();
            colorArray[i] = DisplayUtil.getColorWithArray(stop.get(1).getAsJsonArray());
        }
        // Linear needs x0, y0, x1 and y1, and radial needs centre x, y and radius. A type without
        // enough positions, or any other type, is refused.
        if ("linear".equalsIgnoreCase(type) && position.size() >= 4) {
            wrapper.fillPaint.setShader(new LinearGradient(DisplayUtil.getDeviceValueInJsonArray(position, 0),
                    DisplayUtil.getDeviceValueInJsonArray(position, 1), DisplayUtil.getDeviceValueInJsonArray(position, 2),
                    DisplayUtil.getDeviceValueInJsonArray(position, 3), colorArray, stops, Shader.TileMode.CLAMP));
        } else if ("radial".equalsIgnoreCase(type) && position.size() >= 3) {
            // RadialGradient rejects a radius of zero or less, so the radius is held at 0.01 at
            // least.
            wrapper.fillPaint.setShader(new RadialGradient(DisplayUtil.getDeviceValueInJsonArray(position, 0),
                    DisplayUtil.getDeviceValueInJsonArray(position, 1), Math.max(0.01f, DisplayUtil.getDeviceValueInJsonArray(position, 2)),
                    colorArray, stops, Shader.TileMode.CLAMP));
        } else {
            return false;
        }
        return true;
    }
}
