/*
 * Parses the four shadow parts into a paint whose fill is transparent and whose shadow layer
 * carries the offset, blur and colour, so drawing the rounded path leaves only the shadow. The
 * owner sets the size and radii before draw, and the path is rebuilt from them on each draw.
 */
package com.sankuai.waimai.machpro.view.decoration;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.sankuai.waimai.machpro.util.MPUtils;

/**
 * A CSS box shadow "offsetX offsetY blur color" drawn under a view's rounded bounds.
 */
public final class ShadowDecoration {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int width;
    private int height;
    private float[] radii = new float[8];

    /**
     * parts must hold at least four entries. The lengths are read as dp and turned into pixels,
     * and a colour that cannot be parsed becomes transparent.
     */
    public ShadowDecoration(String[] parts) {
        float offsetX = MPUtils.parseDimension(parts[0]);
        float offsetY = MPUtils.parseDimension(parts[1]);
        float blur = MPUtils.parseDimension(parts[2]);
        int shadowColor = MPUtils.parseColor(parts[3]);
        if (Color.alpha(shadowColor) == 255) {
            // An opaque shadow color would take the paint's alpha, so keep it just below opaque.
            shadowColor = Color.argb(254, Color.red(shadowColor), Color.green(shadowColor), Color.blue(shadowColor));
        }
        paint.setColor(Color.TRANSPARENT);
        // A zero blur radius would remove the shadow layer, so the blur is raised to at least
        // 0.01.
        paint.setShadowLayer(Math.max(blur, 0.01f), offsetX, offsetY, shadowColor);
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * The array is kept by reference, not copied, and addRoundRect needs eight values in it.
     */
    public void setBorderRadii(float[] radii) {
        this.radii = radii;
    }

    public void draw(Canvas canvas) {
        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, width, height), radii, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }
}
