/*
 * Builds a DashPathEffect from the "setLineDash" pattern and offset and sets it on the stroke
 * paint only. An empty pattern removes the effect.
 */
package com.meituan.msi.api.component.canvas.imp;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import com.google.gson.JsonArray;
import com.meituan.msi.api.component.canvas.MsiCanvasWrapper;
import com.meituan.msi.util.DisplayUtil;

/**
 * Handles "setLineDash". Sets the dash of lines. Args: [pattern, offset]; an empty pattern draws solid lines.
 */
public class CanvasLineDash implements ICanvasDraw {
    @Override
    public final String getMethod() {
        return "setLineDash";
    }

    @Override
    public final boolean onCanvasDraw(MsiCanvasWrapper wrapper, Canvas canvas, JsonArray args) {
        // Both pattern and offset must be present, even when the pattern is empty.
        if (args.size() < 2) {
            return false;
        }
        JsonArray pattern = args.get(0).getAsJsonArray();
        if (pattern == null || pattern.size() == 0) {
            wrapper.strokePaint.setPathEffect(null);
            return true;
        }
        // DashPathEffect needs an even count of intervals, so an odd pattern is repeated twice:
        // [5, 3, 2] becomes [5, 3, 2, 5, 3, 2].
        int length = pattern.size() % 2 == 0 ? pattern.size() : pattern.size() * 2;
        float[] intervals = new float[length];
        for (int i = 0; i < length; i++) {
            intervals[i] = DisplayUtil.getDeviceValueInJsonArray(pattern, i % pattern.size());
        }
        wrapper.strokePaint.setPathEffect(new DashPathEffect(intervals, DisplayUtil.getDeviceValueInJsonArray(args, 1)));
        return true;
    }
}
