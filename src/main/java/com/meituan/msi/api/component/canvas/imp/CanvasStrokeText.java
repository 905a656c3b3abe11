/*
 * Draws outlined text with wrapper.strokePaint at x, y. It moves y by the baseline mode stored in
 * strokePaint.padding, and squeezes the text horizontally when an optional width limit at index 3
 * is smaller than its measured width.
 */
package com.meituan.msi.api.component.canvas.imp;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.google.gson.JsonArray;
import com.meituan.msi.api.component.canvas.MsiCanvasWrapper;
import com.meituan.msi.api.component.canvas.view.MsiPaint;
import com.meituan.msi.util.DisplayUtil;

public class CanvasStrokeText implements ICanvasDraw {

    @Override
    public final String getMethod() {
        return "strokeText";
    }

    @Override
    public final boolean onCanvasDraw(MsiCanvasWrapper wrapper, Canvas canvas, JsonArray args) {
        if (args.size() < 3) {
            return false;
        }
        String text = args.get(0).getAsString();
        float x = DisplayUtil.getDeviceValueInJsonArray(args, 1);
        float y = DisplayUtil.getDeviceValueInJsonArray(args, 2);
        float needWidth = DisplayUtil.getDeviceValueInJsonArray(args, 3);

        Paint.FontMetrics fontMetrics = wrapper.strokePaint.getFontMetrics();
        if (wrapper.strokePaint.padding == MsiPaint.PaintPadding.TOP) {
            y += Math.abs(fontMetrics.ascent);
        } else if (wrapper.strokePaint.padding == MsiPaint.PaintPadding.MIDDLE) {
            // move the baseline so that the vertical center of the text lies on y
            y += Math.abs((-fontMetrics.ascent + fontMetrics.descent) / 2 - fontMetrics.descent);
        } else if (wrapper.strokePaint.padding == MsiPaint.PaintPadding.BOTTOM) {
            // BOTTOM lifts the baseline by the descent; NORMAL keeps y as the baseline.
            y -= Math.abs(fontMetrics.descent);
        }

        Paint paint = wrapper.strokePaint;
        float beforTextadspace = paint.measureText(text);
        // A width of zero or less means no limit.
        if (needWidth <= 0.0 || needWidth >= beforTextadspace) {
            canvas.drawText(text, x, y, paint);
        } else {
            // Translating before scaling shrinks the text toward x rather than the canvas origin,
            // and save/restore confines both changes; a measured width of 200 with a limit of 100
            // gives a factor of 0.5.
            canvas.save();
            canvas.translate(x, y);
            float textRadio = needWidth / beforTextadspace;
            canvas.scale(textRadio, 1);
            canvas.drawText(text, 0, 0, paint);
            canvas.restore();
        }

        return true;
    }
}
