/*
 * Builds the table that maps a drawing-command name to the ICanvasDraw handler that executes it;
 * CanvasBatchDrawer creates one set per drawer and looks up each queued command's method string
 * here. The constructor fills the table once, and apart from the clear done when the drawer is
 * detached, nothing here adds or removes handlers later. A static helper separately turns a JSON
 * array of render entries into RendParam objects.
 */
package com.meituan.msi.api.component.canvas;

import com.google.gson.JsonArray;
import com.meituan.msi.api.component.canvas.bean.RendParam;
import com.meituan.msi.api.component.canvas.imp.CanvaSetLineJoin;
import com.meituan.msi.api.component.canvas.imp.CanvaSetLineWidth;
import com.meituan.msi.api.component.canvas.imp.CanvaTransform;
import com.meituan.msi.api.component.canvas.imp.CanvasArc;
import com.meituan.msi.api.component.canvas.imp.CanvasClearRect;
import com.meituan.msi.api.component.canvas.imp.CanvasClip;
import com.meituan.msi.api.component.canvas.imp.CanvasClipPath;
import com.meituan.msi.api.component.canvas.imp.CanvasDrawImage;
import com.meituan.msi.api.component.canvas.imp.CanvasFillPath;
import com.meituan.msi.api.component.canvas.imp.CanvasFillRect;
import com.meituan.msi.api.component.canvas.imp.CanvasFillText;
import com.meituan.msi.api.component.canvas.imp.CanvasGlobalCompositeOperation;
import com.meituan.msi.api.component.canvas.imp.CanvasLineCap;
import com.meituan.msi.api.component.canvas.imp.CanvasLineDash;
import com.meituan.msi.api.component.canvas.imp.CanvasLineHeight;
import com.meituan.msi.api.component.canvas.imp.CanvasRestore;
import com.meituan.msi.api.component.canvas.imp.CanvasRotate;
import com.meituan.msi.api.component.canvas.imp.CanvasSave;
import com.meituan.msi.api.component.canvas.imp.CanvasScale;
import com.meituan.msi.api.component.canvas.imp.CanvasSetFillStyle;
import com.meituan.msi.api.component.canvas.imp.CanvasSetFontFamily;
import com.meituan.msi.api.component.canvas.imp.CanvasSetFontSize;
import com.meituan.msi.api.component.canvas.imp.CanvasSetFontStyle;
import com.meituan.msi.api.component.canvas.imp.CanvasSetFontWeight;
import com.meituan.msi.api.component.canvas.imp.CanvasSetGlobalAlpha;
import com.meituan.msi.api.component.canvas.imp.CanvasSetMiterLimit;
import com.meituan.msi.api.component.canvas.imp.CanvasSetPixels;
import com.meituan.msi.api.component.canvas.imp.CanvasSetShadow;
import com.meituan.msi.api.component.canvas.imp.CanvasSetStrokeStyle;
import com.meituan.msi.api.component.canvas.imp.CanvasSetTextAlign;
import com.meituan.msi.api.component.canvas.imp.CanvasSetTextBaseline;
import com.meituan.msi.api.component.canvas.imp.CanvasSetTransform;
import com.meituan.msi.api.component.canvas.imp.CanvasStrokePath;
import com.meituan.msi.api.component.canvas.imp.CanvasStrokeRect;
import com.meituan.msi.api.component.canvas.imp.CanvasStrokeText;
import com.meituan.msi.api.component.canvas.imp.CanvasTranslate;
import com.meituan.msi.api.component.canvas.imp.ICanvasDraw;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class CanvasDrawSet {
    /**
     * Keyed by each handler's getMethod() value, which must equal the method string inside the
     * command JSON for the handler to be found.
     */
    Map<String, ICanvasDraw> canvasDrawMap;

    /**
     * Wraps every element as a RendParam in array order; each element must be a JSON object or
     * getAsJsonObject throws, an empty array gives an empty list, and the result is a
     * CopyOnWriteArrayList returned as a List.
     */
    public static List<RendParam> getRendDataList(JsonArray jsonArray) {
        CopyOnWriteArrayList<RendParam> toArrayList = new CopyOnWriteArrayList();
        for (int i = 0; i < jsonArray.size(); i++) {
            toArrayList.add(new RendParam(jsonArray.get(i).getAsJsonObject()));
        }
        return toArrayList;
    }

    public CanvasDrawSet() {
        // A plain HashMap without locking; add is private and is called only from this
        // constructor, so the map is filled only here.
        canvasDrawMap = new HashMap<>();

        // Registers 36 handlers; onDraw skips any command whose name is not among their
        // getMethod() values.
        add(new CanvasSetShadow());
        add(new CanvasSetFillStyle());
        add(new CanvasSetStrokeStyle());
        add(new CanvasSetGlobalAlpha());
        add(new CanvasFillRect());
        add(new CanvasClearRect());
        add(new CanvasStrokeRect());
        add(new CanvasArc());
        add(new CanvasFillText());
        add(new CanvasStrokeText());
        add(new CanvasDrawImage());
        add(new CanvasSetPixels());
        add(new CanvasFillPath());
        add(new CanvasStrokePath());
        add(new CanvasClipPath());
        add(new CanvasClip());

        add(new CanvasSetTextAlign());
        add(new CanvasSetTextBaseline());
        add(new CanvasLineCap());
        add(new CanvaSetLineJoin());

        add(new CanvaSetLineWidth());
        add(new CanvasSetMiterLimit());
        add(new CanvasSetFontSize());
        add(new CanvasLineDash());

        add(new CanvasSetFontStyle());
        add(new CanvasSetFontWeight());
        add(new CanvasSetFontFamily());
        add(new CanvasLineHeight());

        add(new CanvasSetTransform());
        add(new CanvasGlobalCompositeOperation());
        add(new CanvasScale());
        add(new CanvasRotate());

        add(new CanvasTranslate());
        add(new CanvasSave());
        add(new CanvasRestore());
        add(new CanvaTransform());

    }

    private void add(ICanvasDraw canvasDraw) {
        // put overwrites on a duplicate key, so a handler added later in the constructor replaces
        // an earlier one with the same name; a null name would be stored under the null key, which
        // HashMap allows.
        canvasDrawMap.put(canvasDraw.getMethod(), canvasDraw);
    }
}
