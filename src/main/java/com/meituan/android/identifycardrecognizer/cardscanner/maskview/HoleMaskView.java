/*
 * Fills its area with a mask color except for a rounded-rectangle hole, then strokes corner
 * brackets around that hole. setHoleParams builds the hole path, the border paint and the bracket
 * path from a HoleParams. onDraw clips the hole out, fills the rest with the mask color, restores
 * the clip and strokes the brackets. Until setHoleParams has been called, onDraw adds nothing to
 * the default drawing.
 */
package com.meituan.android.identifycardrecognizer.cardscanner.maskview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

public class HoleMaskView extends FrameLayout {
    /**
     * Hole outline, clipped out of the mask fill in onDraw.
     */
    private Path holePath;
    /**
     * Four separate corner brackets, not a closed outline.
     */
    private Path borderPath;
    private Paint borderPaint;
    private int maskColor;

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // All three are created only in setHoleParams, so this guard covers every draw before its
        // first call.
        if (holePath != null && borderPath != null && borderPaint != null) {
            canvas.save();
            // DIFFERENCE leaves only the area outside the hole drawable; save and restore limit
            // that clip to the fill, so the brackets, which lie on the hole's edge, are not
            // clipped away.
            canvas.clipPath(holePath, Region.Op.DIFFERENCE);
            //从剪切区域的外部向外画并填充颜色
            canvas.drawColor(maskColor);
            canvas.restore();
            //画边框
            canvas.drawPath(borderPath, borderPaint);
        }
    }

    /**
     * 必须设置，才会正常显示
     *
     * @param params 参数
     */
    @RequiresApi(api = 21)
    public void setHoleParams(HoleParams params) {
        // params.rect must be set because its edges are read directly below; a second call reuses
        // the existing Path and Paint objects after resetting them.
        RectF holeRect = params.rect;
        float radius = params.radius;
        int strokeWidth = params.strokeWidth;
        // Only setWhiteStrokeColor sets this in HoleParams; otherwise it stays 0, which is fully
        // transparent, as does an unset mask color.
        int strokeColor = params.strokeColor;
        maskColor = params.maskColor;

        if (holePath == null) {
            holePath = new Path();
        }
        holePath.reset();
        holePath.addRoundRect(holeRect, radius, radius, Path.Direction.CW);

        if (borderPaint == null) {
            borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        borderPaint.setColor(strokeColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(strokeWidth);

        if (borderPath == null) {
            borderPath = new Path();
        }
        //画笔偏移一半，否则有一半在rect外面
        float left = holeRect.left + (strokeWidth >> 1);
        float top = holeRect.top + (strokeWidth >> 1);
        float right = holeRect.right - (strokeWidth >> 1);
        float bottom = holeRect.bottom - (strokeWidth >> 1);

        borderPath.reset();
        // Each corner is a short bracket made of a 10-pixel straight run, a quarter arc of the
        // given radius and another 10-pixel run. With rect left and top 0, radius 20 and stroke 8,
        // the top-left bracket runs from (4, 34) up to (4, 24), arcs within (4, 4)-(44, 44), and
        // ends at (34, 4).
        borderPath.moveTo(left, radius + top + 10);
        borderPath.lineTo(left, radius + top);//左上竖线
        // forceMoveTo true opens a new contour at the arc's start, which equals the preceding
        // line's end point, so the bracket still looks continuous; this float arcTo overload needs
        // API 21, hence the annotation.
        borderPath.arcTo(left, top, left + 2 * radius, top + 2 * radius, 180, 90, true);//左上圆角
        borderPath.lineTo(left + radius + 10, top);//上横线

        // The other three corners repeat the pattern, each begun with moveTo so no line joins one
        // bracket to the next; start angles 270, 0 and 90 pick the top-right, bottom-right and
        // bottom-left quarters.
        borderPath.moveTo(right - radius - 10, top);
        borderPath.lineTo(right - radius, top);
        borderPath.arcTo(right - 2 * radius, top, right, top + 2 * radius, 270, 90, true);//右上圆角
        borderPath.lineTo(right, top + radius + 10);//右竖线

        borderPath.moveTo(right, bottom - radius - 10);
        borderPath.lineTo(right, bottom - radius);
        borderPath.arcTo(right - 2 * radius, bottom - 2 * radius, right, bottom, 0, 90, true);//右下圆角
        borderPath.lineTo(right - radius - 10, bottom);//下横线

        borderPath.moveTo(left + radius + 10, bottom);
        borderPath.lineTo(left + radius, bottom);
        borderPath.arcTo(left, bottom - 2 * radius, left + 2 * radius, bottom, 90, 90, true);//左下圆角
        borderPath.lineTo(left, bottom - radius - 10);//左竖线
    }

    public HoleMaskView(@NonNull Context context) {
        this(context, null);
    }

    public HoleMaskView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Without this, a FrameLayout skips onDraw and the mask would never be painted.
        setWillNotDraw(false);
    }

    /**
     * Chained setters configure one hole; unset fields keep their defaults, so rect is null and
     * both colors are 0, and with radius 0 the arcs vanish and each bracket becomes an L of two
     * 10-pixel strokes.
     */
    public static final class HoleParams {

        private RectF rect;
        private float radius;
        private int strokeWidth;
        private int strokeColor;
        private int maskColor;

        public final HoleParams setMaskColor(int maskColor) {
            this.maskColor = maskColor;
            return this;
        }

        /**
         * 边框使用白色
         *
         * @return 当前参数
         */
        public final HoleParams setWhiteStrokeColor() {
            this.strokeColor = Color.WHITE;
            return this;
        }

        public final HoleParams setRadius(float radius) {
            this.radius = radius;
            return this;
        }

        public final HoleParams setStrokeWidth(int strokeWidth) {
            this.strokeWidth = strokeWidth;
            return this;
        }

        public final HoleParams setRect(RectF rect) {
            this.rect = rect;
            return this;
        }
    }
}
