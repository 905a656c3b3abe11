/*
 * Clips its children to a rounded rectangle the size of the layout, using the shared
 * NakedEye3dEngine.clipRadii. When the radii are null or the layout has no size, children are
 * drawn unclipped.
 */
package com.sankuai.waimai.irmo.render.engine.ne3d;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.FrameLayout;

final class RoundClipLayout extends FrameLayout {
    RoundClipLayout(final Context context) {
        super(context);
    }

    @Override
    protected void dispatchDraw(final Canvas canvas) {
        // save/restore wraps the whole pass so the clip does not carry over to later drawing on
        // the same canvas.
        canvas.save();
        final Path clipPath = new Path();
        final float[] clipRoundRect = NakedEye3dEngine.clipRadii;
        if (clipRoundRect != null) {
            final int w = this.getWidth();
            final int h = this.getHeight();
            if (w > 0 && h > 0) {
                final RectF rect = new RectF(0.0f, 0.0f, (float) w, (float) h);
                // Path.addRoundRect with a radii array expects 8 values, one x/y pair per corner,
                // clockwise from top-left.
                clipPath.addRoundRect(rect, clipRoundRect, Path.Direction.CW);
                canvas.clipPath(clipPath);
            }
        }
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
