/*
 * update rebuilds the path from a RoundRectInfo and draw fills it; a null rect leaves the path
 * empty, so nothing is drawn.
 */
package com.sankuai.waimai.irmo.render.bean.anim.draw;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Draws a rounded rectangle as a soft dark mask under the content.
 */
public final class MaskDrawer {
    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MaskDrawer() {
        // An alpha of 51 out of 255 gives black at about 20% opacity.
        paint.setColor(Color.argb(51, 0, 0, 0));
    }

    public void update(RoundRectInfo info) {
        path.reset();
        if (info.rect != null) {
            // Null radii become all zeros, which gives square corners.
            path.addRoundRect(info.rect, info.radii != null ? info.radii : new float[8], Path.Direction.CW);
        }
    }

    public void draw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }
}
