/*
 * Clears a rectangle given as x, y, width and height, each converted to device units. How it
 * clears depends on the canvas: a hardware-accelerated MsiCanvas clears through its own clearRect,
 * while other canvases paint over the area with the wrapper's customPaint or, in software only,
 * with its clearPaint.
 */
package com.meituan.msi.api.component.canvas.imp;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.google.gson.JsonArray;
import com.meituan.msi.api.component.canvas.MsiCanvasWrapper;
import com.meituan.msi.api.component.canvas.view.MsiCanvas;
import com.meituan.msi.util.DisplayUtil;

/**
 * CanvasClearRect
 * <li>x 清除区域的左上角x坐标
 * <li>y 清除区域的左上角y坐标
 * <li>width 清除区域的宽度
 * <li>height 清除区域的高度
 */
public class CanvasClearRect implements ICanvasDraw {

    public CanvasClearRect() {
    }

    @Override
    public boolean onCanvasDraw(MsiCanvasWrapper msiCanvasWrapper, Canvas canvas, JsonArray data) {
        if (data.size() < 4) {
            return false;
        }
        float x = DisplayUtil.getDeviceValueInJsonArray(data, 0);
        float y = DisplayUtil.getDeviceValueInJsonArray(data, 1);
        float width = DisplayUtil.getDeviceValueInJsonArray(data, 2);
        float height = DisplayUtil.getDeviceValueInJsonArray(data, 3);
        // The right and bottom edges are x + width and y + height, so 10, 10, 20, 30 covers 10 to
        // 30 across and 10 to 40 down.
        if (canvas.isHardwareAccelerated()) {       //硬件加速
            if (canvas instanceof MsiCanvas) {      //canvas单独分支处理
                ((MsiCanvas) canvas).clearRect(x, y, x + width, y + height);

                return true;
            }
            Paint canvasDefaultPaint = msiCanvasWrapper.customPaint;
            // On a hardware-accelerated canvas that is not an MsiCanvas, clearPaint is never used;
            // without a customPaint the call returns false and draws nothing.
            if (canvasDefaultPaint != null) {
                canvas.drawRect(x, y, x + width, y + height, canvasDefaultPaint);
            } else {
                return false;
            }
        } else {
            Paint canvasDefaultPaint = msiCanvasWrapper.customPaint;
            if (canvasDefaultPaint != null) {   //有自定义画笔时用它覆盖该区域
                canvas.drawRect(x, y, x + width, y + height, canvasDefaultPaint);
            } else {    //否则用clearPaint清除
                canvas.drawRect(x, y, x + width, y + height, msiCanvasWrapper.clearPaint);
            }
        }
        return true;
    }

    @Override
    public String getMethod() {
        return "clearRect";
    }
}
