/*
 * Draws a callout bubble: a filled rounded rectangle with a small triangular pointer at the bottom
 * center. Both shapes are painted with the one public Paint, so bgColor, alpha and color filter
 * apply to both. setBounds must run before draw, since it fills the rectangle and pointer path
 * that draw uses.
 */
package com.meituan.msi.lib.map.view.model;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.meituan.msi.util.DisplayUtil;

/**
 * 利用 Drawable 包装绘制气泡的 Paint
 */
public final class MsiCalloutImage extends Drawable {

    public float borderRadius = 0;
    public final Paint myPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF myRect = new RectF();//画布
    private final float defaultWidth = DisplayUtil.computeValue(3f);
    private final Path myPath = new Path(); //符号的位置

    @Override
    public final void draw(Canvas canvas) {
        final float width = myRect.width();
        final float height = myRect.height();
        // Radius is capped at half the shorter side of the full bounds; for 100x40 bounds and
        // borderRadius 50 it becomes 20.
        final float radius = Math.min(borderRadius, Math.min(width, height) * 0.5f);
        // The rectangle is inset by defaultWidth on every side, leaving a bottom strip for the
        // pointer.
        canvas.drawRoundRect(new RectF(myRect.left + defaultWidth, myRect.top + defaultWidth, myRect.right - defaultWidth, myRect.bottom - defaultWidth), radius, radius, myPaint);
        canvas.drawPath(myPath, myPaint);
    }

    //画布大小设置
    @Override
    public final void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        myRect.set(left, top, right, bottom);
        //计算倒三角符号大小
        float x = (left + right) / 2f;
        float y = bottom;
        myPath.reset();
        // The apex sits on the bottom edge and the base, 2 × defaultWidth wide, lies defaultWidth
        // above it, meeting the rectangle's inset bottom.
        myPath.moveTo(x, y);
        myPath.lineTo(x - defaultWidth, y - defaultWidth);
        myPath.lineTo(x + defaultWidth, y - defaultWidth);
        myPath.close();
    }

    @Override
    public final int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public final void setAlpha(int alpha) {
        myPaint.setAlpha(alpha);
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        myPaint.setColorFilter(colorFilter);
    }

}
