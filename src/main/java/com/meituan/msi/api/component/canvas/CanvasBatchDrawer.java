/*
 * Holds a queue of canvas drawing commands as a Gson array and replays it onto an Android Canvas.
 * The cache methods change the array inside tasks posted through MsiCanvasView.postOnUIThread,
 * either appending to it or replacing it, and set hasNewCache. onDraw clears that flag, resets the
 * matrix and the paint state in msiCanvasWrapper, and passes each command to the handler that
 * CanvasDrawSet registers under its method name. onDetachedFromWindow drops every reference, after
 * which the other methods cannot be used.
 */
package com.meituan.msi.api.component.canvas;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meituan.msi.api.component.canvas.imp.ICanvasDraw;
import com.meituan.msi.util.DisplayUtil;

public class CanvasBatchDrawer {
    MsiCanvasView mCanvasView;
    public MsiCanvasWrapper msiCanvasWrapper;

    public CanvasBatchDrawer(MsiCanvasView mCanvasView) {
        this.mCanvasView = mCanvasView;
        msiCanvasWrapper = new MsiCanvasWrapper();
        canvasDrawSet = new CanvasDrawSet();

    }

    JsonArray canvasJsonArray;

    /**
     * Appends a batch to the queued commands; null or empty batches are ignored before anything is
     * posted.
     */
    public final void cacheCanvasDataReserve(final JsonArray jsonArray, final ICanvasDataCache canvasDataCache) {
        if (jsonArray == null || jsonArray.size() == 0) {
            return;
        }
        mCanvasView.postOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (canvasJsonArray == null) {
                    // The first batch is kept by reference, so later batches are added into the
                    // caller's own array: a batch of 2 followed by a batch of 3 leaves 5 commands
                    // queued.
                    canvasJsonArray = (jsonArray);
                } else {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        canvasJsonArray.add(jsonArray.get(i));
                    }
                }
                hasNewCache = true;
                if (canvasDataCache != null) {
                    canvasDataCache.onCanvasDataCached();
                }
            }
        });
    }

    volatile boolean hasNewCache;

    private CanvasDrawSet canvasDrawSet;

    /**
     * Releases the cached data and references held by this drawer.
     */
    protected void onDetachedFromWindow() {
        canvasJsonArray = null;
        msiCanvasWrapper = null;
        canvasDrawSet.canvasDrawMap.clear();
        canvasDrawSet = null;
        mCanvasView = null;
    }

    public boolean onDraw(final Canvas canvas) {
        hasNewCache = false;
        // Commands are not consumed, so each call replays the whole queue; it returns false only
        // when nothing is queued.
        if (canvasJsonArray == null || canvasJsonArray.size() == 0) {
            return false;
        }

        // Resetting to identity keeps transforms from the previous replay from stacking onto this
        // one.
        final Matrix matrix = canvas.getMatrix();
        matrix.reset();
        canvas.setMatrix(matrix);
        msiCanvasWrapper.strokePaintStack.clear();
        msiCanvasWrapper.fillPaintStack.clear();

        msiCanvasWrapper.strokePaint.reset();
        msiCanvasWrapper.fillPaint.reset();

        msiCanvasWrapper.strokePaint.setStyle(Paint.Style.STROKE);
        msiCanvasWrapper.fillPaint.setStyle(Paint.Style.FILL);
        msiCanvasWrapper.strokePaint.setAntiAlias(true);
        msiCanvasWrapper.fillPaint.setAntiAlias(true);

        msiCanvasWrapper.strokePaint.setStrokeWidth(DisplayUtil.getValue(1));
        msiCanvasWrapper.fillPaint.setStrokeWidth(DisplayUtil.getValue(1));

        // Each entry needs a string method and an array data; unknown method names are skipped,
        // and a failing command is logged without stopping the rest.
        for (int i = 0; i < canvasJsonArray.size(); i++) {
            JsonObject jsonObject = canvasJsonArray.get(i).getAsJsonObject();
            if (jsonObject == null) {
                continue;
            }
            try {
                String method = jsonObject.get("method").getAsString();
                JsonArray data = jsonObject.get("data").getAsJsonArray();
                if (data != null) {
                    ICanvasDraw canvasDraw = canvasDrawSet.canvasDrawMap.get(method);
                    if (canvasDraw != null) {
                        canvasDraw.onCanvasDraw(msiCanvasWrapper, canvas, data);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Replaces the queue instead of appending; there is no empty check and no null check on
     * canvasDataCache, so the callback must be non-null.
     */
    public final void cacheCanvasDataNormal(final JsonArray jsonArray, final ICanvasDataCache canvasDataCache) {
        mCanvasView.postOnUIThread(new Runnable() {
            @Override
            public void run() {
                CanvasBatchDrawer.this.canvasJsonArray = jsonArray;
                hasNewCache = true;
                canvasDataCache.onCanvasDataCached();
            }
        });
    }

}
