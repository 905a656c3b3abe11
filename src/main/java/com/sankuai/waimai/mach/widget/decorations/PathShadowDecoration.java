/*
 * Draws a filled rounded rectangle with a shadow layer straight onto the canvas, with the paint
 * and path built once in the constructor. The shadow colour fills the shape as well as the blur.
 */
package com.sankuai.waimai.mach.widget.decorations;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * 利用 Path 绘制阴影背景
 */
public final class PathShadowDecoration implements Decoration {
    private Paint paint;
    private Path path;
    private ShadowParams shadow;

    public PathShadowDecoration(ShadowParams params, int w, int h, float[] ra) {
        this.shadow = params;
        this.paint = new Paint();
        this.paint.setColor(this.shadow.color);
        this.paint.setAntiAlias(true);
        this.paint.setShadowLayer(this.shadow.blurRadius, this.shadow.offsetX, this.shadow.offsetY, this.shadow.color);

        // Insets the rect by the offset on each side; for example, w=100 and offsetX=4 give left 4
        // and right 96.
        RectF rectF = new RectF(this.shadow.offsetX, this.shadow.offsetY, w - this.shadow.offsetX, h - this.shadow.offsetY);
        this.path = new Path();
        this.path.addRoundRect(rectF, ra, Path.Direction.CW);
    }

    @Override
    public final void draw(Canvas canvas) {
        canvas.drawPath(this.path, this.paint);
    }
}
