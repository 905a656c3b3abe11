package com.meituan.msi.api.component.canvas.imp;

import android.graphics.Canvas;
import android.graphics.Matrix;

import com.google.gson.JsonArray;
import com.meituan.msi.api.component.canvas.MsiCanvasWrapper;
import com.meituan.msi.util.DisplayUtil;

/**
 * 将矩阵乘在矩阵上<br>
 * a c te<br>
 * b d tf<br>
 * 0 0 1<br>
 * 入参说明
 * <li>a x轴缩放
 * <li>b x轴斜切
 * <li>c y轴斜切
 * <li>d y轴缩放
 * <li>e x轴平移
 * <li>f y轴平移
 */
public class CanvaTransform implements ICanvasDraw {

    public CanvaTransform() {
    }

    @Override
    public final boolean onCanvasDraw(MsiCanvasWrapper msiCanvasWrapper, Canvas canvas, JsonArray data) {
        // Fewer than six values returns false without touching the canvas matrix.
        if (data.size() < 6) {
            return false;
        }
        float a = (float) data.get(0).getAsDouble();
        float b = (float) data.get(1).getAsDouble();
        float c = (float) data.get(2).getAsDouble();
        float d = (float) data.get(3).getAsDouble();
        // Only the translation is converted to device units; a, b, c and d are used as given.
        float tx = DisplayUtil.getDeviceValueInJsonArray(data, 4);
        float ty = DisplayUtil.getDeviceValueInJsonArray(data, 5);
        Matrix m = new Matrix();
        m.reset();
        // The values are set directly as the matrix a c tx / b d ty / 0 0 1.
        // concat adds this onto the canvas's existing transform.
        m.setValues(new float[]{a, c, tx, b, d, ty, 0f, 0f, 1f});
        canvas.concat(m);
        return true;
    }

    @Override
    public final String getMethod() {
        return "transform";
    }
}
