/*
 * Draws the config's text over and over across its bounds on a rotated grid, using a paint set up
 * once from the config's colour, alpha and size in sp.
 */
package com.meituan.msi.api.image.watermark;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * Tiles the watermark text over its bounds, rotated, in the config's colour, alpha and size.
 */
public class WatermarkDrawable extends Drawable {
    private final WaterMarkConfig config;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WatermarkDrawable(WaterMarkConfig config) {
        this.config = config;
        paint.setColor(config.getWaterMarkTextColor());
        // Alpha is set after the colour because setColor also replaces the paint's alpha.
        paint.setAlpha(config.getWaterMarkTextAlpha());
        // The sp size is converted with the system display metrics rather than those of a given
        // context.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, config.getWaterMarkTextSize(),
                Resources.getSystem().getDisplayMetrics()));
    }

    @Override
    public void draw(Canvas canvas) {
        String text = config.getWaterMarkText();
        if (text == null || text.isEmpty()) {
            return;
        }
        Rect bounds = getBounds();
        float textWidth = paint.measureText(text);
        // Kept at least 1 so that a zero text size cannot stall the loops; a size of 20 gives a
        // step of 80 between rows and a gap of 80 after each word.
        float step = Math.max(1, paint.getTextSize()) * 4;
        // The grid spans a square as wide as the diagonal around the centre, so it still covers
        // the bounds after any rotation. Bounds of 300 by 400 give 500, which with a step of 80
        // makes 7 rows.
        float diagonal = (float) Math.hypot(bounds.width(), bounds.height());
        canvas.save();
        canvas.rotate(config.getWaterMarkRotation(), bounds.exactCenterX(), bounds.exactCenterY());
        for (float y = bounds.exactCenterY() - diagonal / 2; y < bounds.exactCenterY() + diagonal / 2; y += step) {
            for (float x = bounds.exactCenterX() - diagonal / 2; x < bounds.exactCenterX() + diagonal / 2; x += textWidth + step) {
                canvas.drawText(text, x, y, paint);
            }
        }
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
