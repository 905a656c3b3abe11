/*
 * Each canvas command implements this contract: getMethod names the command, and onCanvasDraw
 * applies its JSON arguments.
 */
package com.meituan.msi.api.component.canvas.imp;

import android.graphics.Canvas;

import com.google.gson.JsonArray;
import com.meituan.msi.api.component.canvas.MsiCanvasWrapper;

public interface ICanvasDraw {
    boolean onCanvasDraw(MsiCanvasWrapper wrapper, Canvas canvas, JsonArray args);

    String getMethod();
}
