/*
 * Produces a same-size copy of a bitmap with rounded corners by painting the source through a
 * BitmapShader onto a new canvas. Each rounded corner is a quarter-circle wedge from drawArc, and
 * square corners come from rectangles that reach the bitmap's edge. A switch on g.c(cornerType)
 * picks which corners are rounded, and its default branch rounds all four with drawRoundRect.
 * key() returns a string built from the same fields that shape the output.
 */
package com.sankuai.android.share.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.BitmapTransformation;

public final class RoundedTransformation extends BitmapTransformation {
    /**
     * Corner radius in pixels; it is also the width of the strips the rectangles leave beside each
     * wedge.
     */
    private int radius;
    /**
     * Inset from every edge; the only constructor sets it to 0, so right and bottom in transform
     * equal the bitmap's width and height.
     */
    private int margin;
    /**
     * Always radius * 2: the side of the square oval passed to drawArc, so each wedge is a quarter
     * circle of radius radius centred radius pixels in from both edges.
     */
    private int diameter;
    /**
     * The only constructor sets this to 1, and no shown code changes it.
     */
    private int cornerType;

    public RoundedTransformation(Context context, int radius) {
        super(context);
        this.radius = radius;
        this.diameter = radius * 2;
        this.margin = 0;
        this.cornerType = 1;
    }

    /**
     * Reuses a bitmap of matching size from getBitmap when the base class supplies one, otherwise
     * allocates a new one. ARGB_8888 has an alpha channel, so pixels outside the drawn shapes can
     * stay transparent.
     */
    @Override // com.squareup.picasso.BitmapTransformation
    public Bitmap transform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap createBitmap = getBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (createBitmap == null) {
            createBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(createBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The shader is neither translated nor scaled, so each shape paints exactly the source
        // pixels beneath it.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // Worked example used below: a 100x60 source with radius 8 gives diameter 16, right 100
        // and bottom 60.
        int right = width - this.margin;
        int bottom = height - this.margin;
        // Each corner type draws arcs for its rounded corners and fills the remaining area with rects.
        switch (androidx.constraintlayout.core.g.c(this.cornerType)) {
            // Top-left only: the wedge in oval (0,0,16,16) fills the corner, the strip x 0..8, y
            // 8..60 fills below it, and x 8..100 covers the rest.
            case 1:
                // Android measures angles clockwise from the positive x axis, so a 90-degree sweep
                // from 180 is the upper-left quarter; useCenter true fills the wedge to the oval's
                // centre, where it meets the rectangles.
                canvas.drawArc(new RectF(this.margin, this.margin, this.margin + this.diameter, this.margin + this.diameter), 180.0f, 90.0f, true, paint);
                canvas.drawRect(new RectF(this.margin, this.margin + this.radius, this.margin + this.radius, bottom), paint);
                canvas.drawRect(new RectF(this.margin + this.radius, this.margin, right, bottom), paint);
                break;
            // Top-right only: wedge in oval (84,0,100,16), plus x 0..92 at full height and the
            // strip x 92..100, y 8..60.
            case 2:
                canvas.drawArc(new RectF(right - this.diameter, this.margin, right, this.margin + this.diameter), 270.0f, 90.0f, true, paint);
                canvas.drawRect(new RectF(this.margin, this.margin, right - this.radius, bottom), paint);
                canvas.drawRect(new RectF(right - this.radius, this.margin + this.radius, right, bottom), paint);
                break;
            // Bottom-left only: the wedge touches the bottom-left corner, and rectangles fill
            // above it and to its right.
            case 3:
                canvas.drawArc(new RectF(this.margin, bottom - this.diameter, this.margin + this.diameter, bottom), 90.0f, 90.0f, true, paint);
                canvas.drawRect(new RectF(this.margin, this.margin, this.margin + this.diameter, bottom - this.radius), paint);
                canvas.drawRect(new RectF(this.margin + this.radius, this.margin, right, bottom), paint);
                break;
            // Bottom-right only: wedge in oval (84,44,100,60), plus x 0..92 at full height and x
            // 92..100, y 0..52.
            case 4:
                canvas.drawArc(new RectF(right - this.diameter, bottom - this.diameter, right, bottom), 0.0f, 90.0f, true, paint);
                canvas.drawRect(new RectF(this.margin, this.margin, right - this.radius, bottom), paint);
                canvas.drawRect(new RectF(right - this.radius, this.margin, right, bottom - this.radius), paint);
                break;
            // Both top corners: a central column x 8..92 at full height and a band from y 8 down
            // across the full width.
            case 5:
                canvas.drawArc(new RectF(this.margin, this.margin, this.margin + this.diameter, this.margin + this.diameter), 180.0f, 90.0f, true, paint);
                canvas.drawArc(new RectF(right - this.diameter, this.margin, right, this.margin + this.diameter), 270.0f, 90.0f, true, paint);
                canvas.drawRect(new RectF(this.margin + this.radius, this.margin, right - this.radius, bottom), paint);
                canvas.drawRect(new RectF(this.margin, this.margin + this.radius, right, bottom), paint);
                break;
            // Both bottom corners: a band down to y 52, plus a bottom strip x 8..92 between the
            // two wedges.
            case 6:
                canvas.drawArc(new RectF(this.margin, bottom - this.diameter, this.margin + this.diameter, bottom), 90.0f, 90.0f, true, paint);
                canvas.drawArc(new RectF(right - this.diameter, bottom - this.diameter, right, bottom), 0.0f, 90.0f, true, paint);
                canvas.drawRect(new RectF(this.margin, this.margin, right, bottom - this.radius), paint);
                canvas.drawRect(new RectF(this.margin + this.radius, bottom - this.radius, right - this.radius, bottom), paint);
                break;
            // Both left corners: the left strip runs only between the wedges, y 8..52, and
            // everything right of x 8 is filled.
            case 7:
                canvas.drawArc(new RectF(this.margin, this.margin, this.margin + this.diameter, this.margin + this.diameter), 180.0f, 90.0f, true, paint);
                canvas.drawArc(new RectF(this.margin, bottom - this.diameter, this.margin + this.diameter, bottom), 90.0f, 90.0f, true, paint);
                canvas.drawRect(new RectF(this.margin, this.margin + this.radius, this.margin + this.radius, bottom - this.radius), paint);
                canvas.drawRect(new RectF(this.margin + this.radius, this.margin, right, bottom), paint);
                break;
            // Both right corners: x 0..92 at full height, plus the right strip y 8..52 between the
            // wedges.
            case 8:
                canvas.drawArc(new RectF(right - this.diameter, this.margin, right, this.margin + this.diameter), 270.0f, 90.0f, true, paint);
                canvas.drawArc(new RectF(right - this.diameter, bottom - this.diameter, right, bottom), 0.0f, 90.0f, true, paint);
                canvas.drawRect(new RectF(this.margin, this.margin, right - this.radius, bottom), paint);
                canvas.drawRect(new RectF(right - this.radius, this.margin + this.radius, right, bottom - this.radius), paint);
                break;
            // All but top-left: the first rectangle starts at (margin, margin), which keeps that
            // corner square.
            case 9:
                canvas.drawArc(new RectF(right - this.diameter, this.margin, right, this.margin + this.diameter), 270.0f, 90.0f, true, paint);
                canvas.drawArc(new RectF(this.margin, bottom - this.diameter, this.margin + this.diameter, bottom), 90.0f, 90.0f, true, paint);
                canvas.drawArc(new RectF(right - this.diameter, bottom - this.diameter, right, bottom), 0.0f, 90.0f, true, paint);
                canvas.drawRect(new RectF(this.margin, this.margin, right - this.radius, bottom - this.radius), paint);
                canvas.drawRect(new RectF(right - this.radius, this.margin + this.radius, right, bottom - this.radius), paint);
                canvas.drawRect(new RectF(this.margin + this.radius, bottom - this.radius, right - this.radius, bottom), paint);
                break;
            // All but top-right: wedges at top-left, bottom-left and bottom-right.
            case 10:
                canvas.drawArc(new RectF(this.margin, this.margin, this.margin + this.diameter, this.margin + this.diameter), 180.0f, 90.0f, true, paint);
                canvas.drawArc(new RectF(this.margin, bottom - this.diameter, this.margin + this.diameter, bottom), 90.0f, 90.0f, true, paint);
                canvas.drawArc(new RectF(right - this.diameter, bottom - this.diameter, right, bottom), 0.0f, 90.0f, true, paint);
                canvas.drawRect(new RectF(this.margin + this.radius, this.margin, right, bottom - this.radius), paint);
                canvas.drawRect(new RectF(this.margin, this.margin + this.radius, right + this.radius, bottom - this.radius), paint);
                canvas.drawRect(new RectF(this.margin + this.radius, bottom - this.radius, right - this.radius, bottom), paint);
                break;
            // All but bottom-left: the first rectangle reaches the bottom edge at x margin, which
            // keeps that corner square.
            case 11:
                canvas.drawArc(new RectF(this.margin, this.margin, this.margin + this.diameter, this.margin + this.diameter), 180.0f, 90.0f, true, paint);
                canvas.drawArc(new RectF(right - this.diameter, this.margin, right, this.margin + this.diameter), 270.0f, 90.0f, true, paint);
                canvas.drawArc(new RectF(right - this.diameter, bottom - this.diameter, right, bottom), 0.0f, 90.0f, true, paint);
                canvas.drawRect(new RectF(this.margin, this.margin + this.radius, right - this.radius, bottom), paint);
                canvas.drawRect(new RectF(this.margin + this.radius, this.margin, right - this.radius, this.margin + this.radius), paint);
                canvas.drawRect(new RectF(right - this.radius, this.margin + this.radius, right, bottom - this.radius), paint);
                break;
            // All but bottom-right: the first rectangle runs to right and bottom, which keeps that
            // corner square; the other two fill the left and top strips between the wedges.
            case 12:
                canvas.drawArc(new RectF(this.margin, this.margin, this.margin + this.diameter, this.margin + this.diameter), 180.0f, 90.0f, true, paint);
                canvas.drawArc(new RectF(right - this.diameter, this.margin, right, this.margin + this.diameter), 270.0f, 90.0f, true, paint);
                canvas.drawArc(new RectF(this.margin, bottom - this.diameter, this.margin + this.diameter, bottom), 90.0f, 90.0f, true, paint);
                canvas.drawRect(new RectF(this.margin + this.radius, this.margin + this.radius, right, bottom), paint);
                canvas.drawRect(new RectF(this.margin, this.margin + this.radius, this.margin + this.radius, bottom - this.radius), paint);
                canvas.drawRect(new RectF(this.margin + this.radius, this.margin, right - this.radius, this.margin + this.radius), paint);
                break;
            // Top-left and bottom-right: the top band x 8..100 keeps top-right square, and the
            // first rectangle keeps bottom-left square.
            case 13:
                canvas.drawArc(new RectF(this.margin, this.margin, this.margin + this.diameter, this.margin + this.diameter), 180.0f, 90.0f, true, paint);
                canvas.drawArc(new RectF(right - this.diameter, bottom - this.diameter, right, bottom), 0.0f, 90.0f, true, paint);
                canvas.drawRect(new RectF(this.margin, this.margin + this.radius, right - this.radius, bottom), paint);
                canvas.drawRect(new RectF(this.margin + this.radius, this.margin, right, this.margin + this.radius), paint);
                canvas.drawRect(new RectF(right - this.radius, this.margin + this.radius, right, bottom - this.radius), paint);
                break;
            // Top-right and bottom-left: the first rectangle keeps top-left square, and the bottom
            // band x 8..100 keeps bottom-right square.
            case 14:
                canvas.drawArc(new RectF(right - this.diameter, this.margin, right, this.margin + this.diameter), 270.0f, 90.0f, true, paint);
                canvas.drawArc(new RectF(this.margin, bottom - this.diameter, this.margin + this.diameter, bottom), 90.0f, 90.0f, true, paint);
                canvas.drawRect(new RectF(this.margin, this.margin, right - this.radius, bottom - this.radius), paint);
                canvas.drawRect(new RectF(this.margin + this.radius, bottom - this.radius, right, bottom), paint);
                canvas.drawRect(new RectF(right - this.radius, this.margin + this.radius, right, bottom - this.radius), paint);
                break;
            // Rounds all four corners in one call, using radius for both the x and y radii.
            default:
                canvas.drawRoundRect(new RectF(this.margin, this.margin, right, bottom), this.radius, this.radius, paint);
                break;
        }
        return createBitmap;
    }

    /**
     * The string names every field that shapes the output, so radius 8 yields radius=8, margin=0
     * and diameter=16; cornerType appears through CornerTypeNames.nameOf.
     */
    @Override // com.squareup.picasso.BitmapTransformation
    public String key() {
        return "RoundedTransformation(radius=" + this.radius + ", margin=" + this.margin + ", diameter=" + this.diameter + ", cornerType=" + com.meituan.android.edfu.mbar.util.CornerTypeNames.nameOf(this.cornerType) + ")";
    }
}
