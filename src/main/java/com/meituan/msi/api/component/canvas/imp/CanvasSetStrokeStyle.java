/*
 * Sets the stroke paint's style from a command whose first argument picks the kind. "linear" or
 * "radial" installs a gradient shader on wrapper.strokePaint, and "normal" sets a plain colour.
 * The gradient kinds take a position array at index 1 and colour stops at index 2, each stop being
 * [offset, colourArray]. Later commands that stroke with wrapper.strokePaint pick up this shader
 * or colour. An unrecognised kind changes nothing and still returns true.
 */
package com.meituan.msi.api.component.canvas.imp;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import com.google.gson.JsonArray;
import com.meituan.msi.api.component.canvas.MsiCanvasWrapper;
import com.meituan.msi.util.DisplayUtil;

public class CanvasSetStrokeStyle implements ICanvasDraw {
    @Override
    public final String getMethod() {
        return "setStrokeStyle";
    }

    @Override
    public final boolean onCanvasDraw(MsiCanvasWrapper wrapper, Canvas canvas, JsonArray args) {
        if (args.size() < 2) {
            return false;
        }
        // Kind matching ignores case, so "Linear" and "LINEAR" both take the gradient branch.
        String type = args.get(0).getAsString();
        if ("linear".equalsIgnoreCase(type)) {
            if (args.size() < 3) {
                return false;
            }
            JsonArray position = args.get(1).getAsJsonArray();
            if (null == position || position.size() < 4) {
                return false;
            }
            // The positions hold x0, y0, x1, y1 for the gradient line, and each goes through
            // DisplayUtil like other canvas coordinates.
            float startX = DisplayUtil.getDeviceValueInJsonArray(position, 0);
            float startY = DisplayUtil.getDeviceValueInJsonArray(position, 1);
            float endX = DisplayUtil.getDeviceValueInJsonArray(position, 2);
            float endY = DisplayUtil.getDeviceValueInJsonArray(position, 3);
            JsonArray colors = args.get(2).getAsJsonArray();
            if (null == colors || colors.size() == 0) {
                return false;
            }
            // Colours and offsets are parallel arrays indexed by stop, as LinearGradient expects;
            // for example, [[0,red],[1,blue]] gives colorArray {red, blue} and position2 {0, 1}.
            int[] colorArray = new int[colors.size()];
            float[] position2 = new float[colors.size()];
            for (int i = 0; i < colors.size(); ++i) {
                JsonArray temp = colors.get(i).getAsJsonArray();
                // A stop with fewer than two items is skipped, so its slots keep the array default
                // of 0.
                if (temp.size() < 2) {
                    continue;
                }
                float offset = (float) temp.get(0).getAsDouble();
                position2[i] = offset;
                colorArray[i] = DisplayUtil.getColorWithArray(temp.get(1).getAsJsonArray());
            }
            // CLAMP repeats the end colours beyond the start and end points.
            wrapper.strokePaint.setShader(
                    new LinearGradient(startX, startY, endX, endY, colorArray, position2, Shader.TileMode.CLAMP));
            return true;
        } else if ("radial".equalsIgnoreCase(type)) {
            if (args.size() < 3) {
                return false;
            }
            // Radial reads the center from indices 0 and 1 and the radius from index 2.
            JsonArray position = args.get(1).getAsJsonArray();
            if (null == position || position.size() < 3) {
                return false;
            }
            float startX = DisplayUtil.getDeviceValueInJsonArray(position, 0);
            float startY = DisplayUtil.getDeviceValueInJsonArray(position, 1);
            float endX = DisplayUtil.getDeviceValueInJsonArray(position, 2);
            JsonArray colors = args.get(2).getAsJsonArray();
            int[] colorArray = new int[colors.size()];
            float[] position2 = new float[colors.size()];

            for (int i = 0; i < colors.size(); ++i) {
                JsonArray temp = colors.get(i).getAsJsonArray();
                if (temp.size() < 2) {
                    continue;
                }
                float offset = (float) temp.get(0).getAsDouble();
                position2[i] = offset;
                int color = DisplayUtil.getColorWithArray(temp.get(1).getAsJsonArray());
                colorArray[i] = color;
            }
            // On success this branch falls through to the shared return true below.
            wrapper.strokePaint
                    .setShader(new RadialGradient(startX, startY, endX, colorArray, position2, Shader.TileMode.CLAMP));
        } else if ("normal".equalsIgnoreCase(type)) {
            // For "normal", index 1 is the colour array itself, with no position data.
            JsonArray color = args.get(1).getAsJsonArray();
            wrapper.strokePaint.setColor(DisplayUtil.getColorWithArray(color));
        }
        return true;
    }
}
