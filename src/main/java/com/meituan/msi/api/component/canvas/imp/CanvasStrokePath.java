/*
 * Strokes a path with wrapper.strokePaint. The argument array is turned into RendParam entries,
 * the shared CanvasPath.sInstance builds a Path from them, and the result is drawn.
 */
package com.meituan.msi.api.component.canvas.imp;

import android.graphics.Canvas;
import android.graphics.Path;

import com.google.gson.JsonArray;
import com.meituan.msi.api.component.canvas.CanvasDrawSet;
import com.meituan.msi.api.component.canvas.MsiCanvasWrapper;
import com.meituan.msi.api.component.canvas.bean.RendParam;
import com.meituan.msi.api.component.canvas.path.CanvasPath;

import java.util.List;

public class CanvasStrokePath implements ICanvasDraw {
    @Override
    public final String getMethod() {
        return "strokePath";
    }

    @Override
    public final boolean onCanvasDraw(MsiCanvasWrapper wrapper, Canvas canvas, JsonArray args) {
        List<RendParam> params = CanvasDrawSet.getRendDataList(args);
        Path path = CanvasPath.sInstance.doRendWithJson(params);
        // The path is drawn under the current canvas matrix and stroke paint, including any
        // gradient from setStrokeStyle.
        canvas.drawPath(path, wrapper.strokePaint);
        return true;
    }
}
