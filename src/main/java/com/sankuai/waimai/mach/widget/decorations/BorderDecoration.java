/*
 * Builds a stroked rounded-rectangle path and paint for a view's border in the constructor, and
 * strokes them in draw. MachValueInfo supplies the stroke width (getScale), the colour (getIndex)
 * and the style (getLabel); "dashed" and "dotted" get path effects and any other label draws a
 * solid line. In "waimai" mode with MachProConfig enabled, the inputs are copied into fields and
 * compared before rebuilding.
 */
package com.sankuai.waimai.mach.widget.decorations;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.RectF;

import com.sankuai.waimai.mach.model.value.MachValueInfo;
import com.sankuai.waimai.machpro.MachProConfig;

import java.util.Arrays;

public final class BorderDecoration implements Decoration {
    private Paint paint;
    private Path path;

    private int width;
    private int height;
    private float[] radii;
    private float strokeWidth;
    private String style;

    /**
     * Starts true, so a new instance always takes the rebuild branch in the "waimai" mode.
     */
    private boolean dirty = true;


    public BorderDecoration(MachValueInfo info, int width, int height, float[] radii) {
        this(info, width, height, radii, "");
    }

    public BorderDecoration(MachValueInfo info, int width, int height, float[] radii, String biz) {
        if ("waimai".equals(biz) && MachProConfig.getInstance().enabled) {
            if (this.dirty
                    || width != this.width
                    || height != this.height
                    || info.getScale() != this.strokeWidth
                    || !info.getLabel().equals(this.style)
                    || !Arrays.equals(radii, this.radii)) {
                this.width = width;
                this.height = height;
                this.strokeWidth = info.getScale();
                this.style = info.getLabel();
                // The radii array is reallocated only when its length changes, then filled with a
                // copy, so later changes to the caller's array do not affect the stored one.
                if (this.radii == null || this.radii.length != radii.length) {
                    this.radii = new float[radii.length];
                }
                System.arraycopy(radii, 0, this.radii, 0, radii.length);
                if (this.path == null) {
                    this.path = new Path();
                } else {
                    this.path.reset();
                }
                // The stroke is centred on the path, so insetting by half its width keeps the
                // whole stroke inside the view; for example, a stroke of 2 gives the rect (1, 1,
                // width-1, height-1).
                float inset = info.getScale() * 0.5f;

                RectF rectF = new RectF(inset, inset, width - inset, height - inset);
                path.addRoundRect(rectF, radii, Path.Direction.CW);

                // Must come after the path is built, because createPaint moves the path for the
                // dotted style.
                this.paint = createPaint(info, this.path);
                this.dirty = false;
            }
        } else {
            this.path = new Path();
            float inset = info.getScale() * 0.5f;

            RectF rectF = new RectF(inset, inset, width - inset, height - inset);
            path.addRoundRect(rectF, radii, Path.Direction.CW);

            this.paint = createPaint(info, this.path);
        }
    }


    @Override
    public final void draw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    private Paint createPaint(MachValueInfo info, Path path) {
        float strokeWidth = info.getScale();
        float inset = strokeWidth * 0.5f;


        Paint borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);

        borderPaint.setColor(info.getIndex());
        borderPaint.setStrokeWidth(strokeWidth);
        switch (info.getLabel()) {
            case "dashed":
                // For example, a stroke of 2 gives dashes 2.8 long with gaps of 1.6.
                DashPathEffect dashPathEffect = new DashPathEffect(
                        new float[] { strokeWidth * 1.4f, strokeWidth * 0.8f }, 0);
                borderPaint.setPathEffect(dashPathEffect);
                break;
            case "dotted":
                // Each dot is a circle of radius inset centred at (inset, inset), stamped every
                // 1.4 × strokeWidth. Because the circle sits down and right of the stamp origin,
                // the border path is shifted by -inset so the dot centres fall back on the
                // original line.
                Path dot = new Path();
                dot.addCircle(inset, inset, inset, Path.Direction.CW);
                PathDashPathEffect pathDashPathEffect =
                        new PathDashPathEffect(dot, strokeWidth * 1.4f, 0, PathDashPathEffect.Style.TRANSLATE);
                borderPaint.setPathEffect(pathDashPathEffect);

                Matrix matrix = new Matrix();
                matrix.setTranslate(-inset, -inset);
                path.transform(matrix);
                break;
            default: break;
        }

        return borderPaint;
    }
}
