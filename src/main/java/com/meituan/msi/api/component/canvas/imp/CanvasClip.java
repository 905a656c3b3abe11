/*
 * Applies a clip from path commands: the arguments become a list of RendParam entries,
 * CanvasPath's shared instance builds a Path from them, and the canvas clip is intersected with
 * that path.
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

public class CanvasClip implements ICanvasDraw {


    public CanvasClip() {
    }

    @Override
    public final boolean onCanvasDraw(MsiCanvasWrapper msiCanvasWrapper, Canvas canvas, JsonArray data) {
        List<RendParam> rendParams = CanvasDrawSet.getRendDataList(data);
        Path p = CanvasPath.sInstance.doRendWithJson(rendParams);
        // The clip stays on the canvas until it is restored to a state saved before this call, so
        // it limits every later draw; the method always returns true.
        canvas.clipPath(p);
        return true;
    }

    @Override
    public final String getMethod() {
        return "clip";
    }
}
