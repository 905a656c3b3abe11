/*
 * Holds the drawing state for one canvas: a stroke paint and a fill paint, both anti-aliased with
 * a width of one unit converted to device pixels, a CLEAR-mode paint for erasing, and one stack of
 * MsiPaint for each of the two styles.
 */
package com.meituan.msi.api.component.canvas;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.meituan.msi.api.component.canvas.view.MsiPaint;
import com.meituan.msi.util.DisplayUtil;

import java.util.Stack;

public class MsiCanvasWrapper {

    //使用CLEAR混合模式、用于清空canvas区域的画笔
    public Paint clearPaint = new Paint();

    public ICanvasBitmapLoader bitmapLoader = null;

    //画笔。
    public MsiPaint strokePaint = new MsiPaint();
    public MsiPaint fillPaint = new MsiPaint();
    public Paint customPaint;

    //栈
    public Stack<MsiPaint> strokePaintStack;
    public Stack<MsiPaint> fillPaintStack;


    public String appId;

    public MsiCanvasWrapper() {
        // The style alone separates the two paints, since every other setting below is applied
        // identically to both.
        strokePaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStyle(Paint.Style.FILL);

        strokePaint.setAntiAlias(true);
        fillPaint.setAntiAlias(true);

        strokePaint.setStrokeWidth(DisplayUtil.toDeviceValue(1));
        fillPaint.setStrokeWidth(DisplayUtil.toDeviceValue(1));

        strokePaintStack = new Stack<>();
        fillPaintStack = new Stack<>();

        // CLEAR ignores the paint's colour, so anything drawn with clearPaint leaves its pixels
        // fully transparent.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }
}
