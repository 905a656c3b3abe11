/*
 * Draws a drawable inside text as a centred span and records the image source it came from and
 * whether it is a temporary placeholder. getSize shapes the line's font metrics around the
 * drawable's height, and draw places the drawable using the paint's metrics.
 */
package com.facebook.newarch.react.views.textinput.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import com.facebook.newarch.react.views.imagehelper.ImageSource2;

public final class RemoteImageSpan extends ImageSpan {
    private final boolean placeholder;
    private final ImageSource2 source;

    /**
     * Alignment 2 is the platform's centre alignment. Spans made by this constructor are never
     * placeholders.
     */
    public RemoteImageSpan(Drawable drawable, ImageSource2 source) {
        super(drawable, 2);
        this.source = source;
        this.placeholder = false;
    }

    public RemoteImageSpan(Drawable drawable, int i, ImageSource2 source, boolean placeholder) {
        super(drawable, 2);
        this.source = source;
        this.placeholder = true;
    }

    public final ImageSource2 getImageSource() {
        return this.source;
    }

    public final boolean isPlaceholder() {
        return this.placeholder;
    }

    /**
     * The width is the drawable's right bound. With font top -20, bottom 6 and image height 40,
     * half the font height is 13, half the image height is 20 and a quarter of the font height is
     * 6. Ascent and top become -26 and descent and bottom become 14, which spans the 40 pixels.
     */
    @Override
    public final int getSize(Paint paint, CharSequence charSequence, int i, int i2, Paint.FontMetricsInt fontMetricsInt) {
        Drawable drawable = getDrawable();
        Rect bounds = drawable.getBounds();
        if (fontMetricsInt != null) {
            Paint.FontMetricsInt fontMetricsInt2 = paint.getFontMetricsInt();
            int i3 = (fontMetricsInt2.bottom - fontMetricsInt2.top) / 2;
            int i4 = (bounds.bottom - bounds.top) / 2;
            int i5 = i3 / 2;
            int i6 = i4 - i5;
            fontMetricsInt.ascent = -(i4 + i5);
            fontMetricsInt.top = fontMetricsInt.ascent;
            fontMetricsInt.bottom = i6;
            fontMetricsInt.descent = i6;
        }
        return bounds.right;
    }

    /**
     * The top defaults to the line bottom minus the drawable height. Baseline alignment lifts that
     * by the descent. Centre alignment uses the midpoint of baseline+ascent and baseline+descent:
     * baseline 100, ascent -20 and descent 6 give 93, and height 40 gives top 73.
     */
    @Override
    public final void draw(Canvas canvas, CharSequence charSequence, int i, int i2, float f, int i3, int i4, int i5, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        int i6 = i5 - drawable.getBounds().bottom;
        if (mVerticalAlignment == 1) {
            i6 -= fontMetricsInt.descent;
        } else if (mVerticalAlignment == 2) {
            i6 = ((fontMetricsInt.descent + i4) + (i4 + fontMetricsInt.ascent)) / 2;
            i6 -= drawable.getBounds().bottom / 2;
        }
        canvas.translate(f, i6);
        drawable.draw(canvas);
        canvas.restore();
    }
}
