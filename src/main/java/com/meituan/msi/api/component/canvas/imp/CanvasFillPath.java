/*
 * Fills a path described by the arguments: they become RendParam entries, CanvasPath's shared
 * instance builds the Path, and it is drawn with the wrapper's fillPaint, so any settings made
 * earlier on that paint, such as its transfer mode, apply.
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

public class CanvasFillPath implements ICanvasDraw {


    public CanvasFillPath() {
    }

    @Override
    public final boolean onCanvasDraw(MsiCanvasWrapper msiCanvasWrapper, Canvas canvas, JsonArray data) {
        List<RendParam> rendParams = CanvasDrawSet.getRendDataList(data);
        Path p = CanvasPath.sInstance.doRendWithJson(rendParams);
        // No argument count is checked here, and true is returned whatever the path holds.
        canvas.drawPath(p, msiCanvasWrapper.fillPaint);
        return true;
    }

    @Override
    public final String getMethod() {
        return "fillPath";
    }
}
