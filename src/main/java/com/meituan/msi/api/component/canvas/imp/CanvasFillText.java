/*
 * Draws text with the fill paint at x, y. First it moves the baseline according to the vertical
 * padding stored on the stroke paint, and it squeezes the text horizontally when an optional
 * fourth value gives a maximum width smaller than the measured text.
 */
package com.meituan.msi.api.component.canvas.imp;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.google.gson.JsonArray;
import com.meituan.msi.api.component.canvas.MsiCanvasWrapper;
import com.meituan.msi.api.component.canvas.view.MsiPaint;
import com.meituan.msi.util.DisplayUtil;

public class CanvasFillText implements ICanvasDraw {


    public CanvasFillText() {
    }

    @Override
    public final boolean onCanvasDraw(MsiCanvasWrapper msiCanvasWrapper, Canvas canvas, JsonArray data) {
        if (data.size() < 3) {
            return false;
        }
        String text = data.get(0).getAsString();
        float textX = DisplayUtil.getDeviceValueInJsonArray(data, 1);
        float textY = DisplayUtil.getDeviceValueInJsonArray(data, 2);
        float textMaxWidth = DisplayUtil.getDeviceValueInJsonArray(data, 3);
        //处理paint textAlign
        Paint.FontMetrics fontMetrics = msiCanvasWrapper.strokePaint.getFontMetrics();
        // Font metrics and padding are read from strokePaint, while measuring and drawing use
        // fillPaint.
        if (msiCanvasWrapper.strokePaint.padding == MsiPaint.PaintPadding.TOP) {
            float fontHeight = Math.abs(fontMetrics.ascent);
            // TOP adds the size of the ascent so that y marks the top of the glyphs; with an
            // ascent of -30, a y of 100 becomes 130.
            textY = textY + fontHeight;
        } else if (msiCanvasWrapper.strokePaint.padding == MsiPaint.PaintPadding.MIDDLE) {
            // MIDDLE adds half the ascent-plus-descent height minus the descent: an ascent of -30
            // and a descent of 10 give (30 + 10) / 2 - 10 = 10.
            float fontHeight = Math.abs((-fontMetrics.ascent + fontMetrics.descent) / 2 - fontMetrics.descent);
            textY = textY + fontHeight;
        } else if (msiCanvasWrapper.strokePaint.padding == MsiPaint.PaintPadding.BOTTOM) {
            // BOTTOM raises the baseline by the descent so that y marks the lowest edge of the
            // glyphs.
            textY = textY - Math.abs(fontMetrics.descent);
        }
        Paint p = msiCanvasWrapper.fillPaint;
        float textWidth = p.measureText(text);
        if ((textMaxWidth <= 0) || (textMaxWidth >= textWidth)) {
            canvas.drawText(text, textX, textY, p);
        } else {
            canvas.save();
            canvas.translate(textX, textY);
            // Text 200 wide with a maximum of 100 gives an xscale of 0.5; translating first makes
            // the scale act around the text origin, and save/restore keeps the scale off later
            // draws.
            float xscale = textMaxWidth / textWidth;
            canvas.scale(xscale, 1.0f);
            canvas.drawText(text, 0, 0, p);
            canvas.restore();
        }
        return true;
    }

    @Override
    public final String getMethod() {
        return "fillText";
    }
}
