/*
 * Draws the blurred bitmap as usual, then fills the whole canvas with the tint color, so a
 * translucent tint lightens or darkens the blur.
 */
package com.meituan.msi.api.image.watermark;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

public class BlurWhiteBackgroundDrawable extends BitmapDrawable {
    private final int blurColor;

    public BlurWhiteBackgroundDrawable (Bitmap bitmap, int color) {
        super(bitmap);
        this.blurColor = color;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        canvas.drawColor(blurColor);
    }
}
