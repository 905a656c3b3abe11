package com.meituan.msi.api.component.canvas.imp;

import android.graphics.Canvas;
import android.graphics.Color;
import com.google.gson.JsonArray;
import com.meituan.msi.api.component.canvas.MsiCanvasWrapper;
import com.meituan.msi.util.DisplayUtil;

/**
 * Handles "setShadow". Sets the shadow of both paints. Args: [offsetX, offsetY, blur, color].
 */
public class CanvasSetShadow implements ICanvasDraw {
    @Override
    public final String getMethod() {
        return "setShadow";
    }

    @Override
    public final boolean onCanvasDraw(MsiCanvasWrapper wrapper, Canvas canvas, JsonArray args) {
        if (args.size() < 4) {
            return false;
        }
        float dx = DisplayUtil.getDeviceValueInJsonArray(args, 0);
        float dy = DisplayUtil.getDeviceValueInJsonArray(args, 1);
        float blur = DisplayUtil.getDeviceValueInJsonArray(args, 2);
        int color = DisplayUtil.getColorWithArray(args.get(3).getAsJsonArray());
        // A zero blur draws no shadow in Android, so the smallest blur is used instead.
        float radius = Math.max(blur, 0.01f);
        if (color == Color.TRANSPARENT) {
            wrapper.fillPaint.clearShadowLayer();
            wrapper.strokePaint.clearShadowLayer();
        } else {
            wrapper.fillPaint.setShadowLayer(radius, dx, dy, color);
            wrapper.strokePaint.setShadowLayer(radius, dx, dy, color);
        }
        return true;
    }
}
