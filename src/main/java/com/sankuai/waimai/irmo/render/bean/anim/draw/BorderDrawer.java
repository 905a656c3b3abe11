/*
 * update rebuilds the drawn segment from a FrameInfo and draw strokes it with a 4 px white
 * anti-aliased line, so update must run before each new frame's draw. With a null rect both paths
 * stay empty and nothing is drawn.
 */
package com.sankuai.waimai.irmo.render.bean.anim.draw;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;

/**
 * Draws the part of a rounded rectangle's border that a frame's progress has reached, starting
 * at the top-left corner and running clockwise.
 */
public final class BorderDrawer {
    private final Path border = new Path();
    private final Path drawn = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BorderDrawer() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4f);
        paint.setColor(Color.WHITE);
    }

    public void update(FrameInfo info) {
        border.reset();
        drawn.reset();
        if (info.rect == null) {
            return;
        }
        // Null radii become eight zeros, which gives square corners.
        border.addRoundRect(info.rect, info.radii != null ? info.radii : new float[8], Path.Direction.CW);
        PathMeasure measure = new PathMeasure(border, true);
        // Progress is clamped to 0..1, so 1.5 draws the whole border and -0.2 draws nothing.
        float progress = Math.max(0f, Math.min(1f, info.progress));
        // The segment length is the border length times progress: a 400 px border at progress 0.25
        // draws its first 100 px.
        measure.getSegment(0, measure.getLength() * progress, drawn, true);
    }

    public void draw(Canvas canvas) {
        canvas.drawPath(drawn, paint);
    }
}
