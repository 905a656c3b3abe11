package com.meituan.msi.api.component.canvas.imp;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.google.gson.JsonArray;
import com.meituan.msi.api.component.canvas.MsiCanvasWrapper;
import com.meituan.msi.util.DisplayUtil;

/**
 * 入参说明
 * <li>x 圆的x坐标
 * <li>y 圆的y坐标
 * <li>radius 圆的半径
 * <li>sAngle 起始弧度
 * <li>eAngle 终止弧度
 */
public class CanvasArc implements ICanvasDraw {

    public CanvasArc() {
    }

    @Override
    public final boolean onCanvasDraw(MsiCanvasWrapper msiCanvasWrapper, Canvas canvas, JsonArray data) {
        // Fewer than five values returns false and nothing is drawn.
        if (data.size() < 5) {
            return false;
        }
        float x = DisplayUtil.getDeviceValueInJsonArray(data, 0);
        float y = DisplayUtil.getDeviceValueInJsonArray(data, 1);
        float r = DisplayUtil.getDeviceValueInJsonArray(data, 2);
        float startAngle = (float) data.get(3).getAsDouble();
        float endAngle = (float) data.get(4).getAsDouble();
        // Angles arrive in radians and become degrees, so π/2 gives 90. The end minus the start is
        // passed to drawArc as the sweep from the start angle.
        float startRealAngle = (float) (startAngle / Math.PI * 180);
        float dimensionAngle = (float) ((endAngle - startAngle) / Math.PI * 180);
        // The bounding square has side 2r and is centred on (x, y). With useCenter true the arc is
        // drawn as a sector.
        RectF rect = new RectF(x - r, y - r, x + r, y + r);
        // 扇形区域，使用描边画笔
        canvas.drawArc(rect, startRealAngle, dimensionAngle, true, msiCanvasWrapper.strokePaint);
        return true;
    }

    @Override
    public final String getMethod() {
        return "arc";
    }
}
