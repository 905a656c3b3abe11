package com.meituan.msi.api.component.canvas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meituan.msi.api.component.canvas.param.MsiCanvasParam;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.dispather.ComponentEventWrapper;
import com.meituan.msi.dispather.IMsiDispatcher;
import com.meituan.msi.provider.ContainerFileProvider;
import com.meituan.msi.util.DisplayUtil;
import com.meituan.msi.util.MSIExecutors;

/**
 * The canvas view: it keeps the draw set it was given (each item {"method", "data"}) and replays
 * it on every draw; with "reserve" a new set is added to the kept one instead of replacing it.
 * Images are loaded through the container's file provider; with gestures on, touches go to the
 * front end as touchstart / touchmove / touchend events.
 */
public class MsiCanvasView extends View {
    private final MsiCanvasParam msiCanvasParam = new MsiCanvasParam();
    private CanvasBatchDrawer batchDrawer;
    @Nullable
    private IMsiDispatcher touchDispatcher;

    public MsiCanvasView(Context context) {
        super(context);
        batchDrawer = new CanvasBatchDrawer(this);
    }

    public MsiCanvasParam getMsiCanvasParam() {
        return msiCanvasParam;
    }

    /**
     * Images of the draw set are read from the paths the container's files map to.
     */
    public void initCanvas(@Nullable final ContainerFileProvider fileProvider) {
        batchDrawer.msiCanvasWrapper.bitmapLoader = new ICanvasBitmapLoader() {
            @Override
            public Bitmap load(String appId, String path) {
                String realPath = fileProvider == null ? path : fileProvider.getRealPath(path);
                return realPath == null ? null : BitmapFactory.decodeFile(realPath);
            }
        };
    }

    /**
     * Keeps the draw set (added to the kept one when reserve) and redraws; callback is told once
     * it is kept.
     */
    public void drawCanvas(@NonNull JsonArray actions, boolean reserve, @Nullable final ICanvasDataCache callback) {
        ICanvasDataCache cache = new ICanvasDataCache() {
            @Override
            public void onCanvasDataCached() {
                invalidate();
                if (callback != null) {
                    callback.onCanvasDataCached();
                }
            }
        };
        if (reserve) {
            batchDrawer.cacheCanvasDataReserve(actions, cache);
        } else {
            batchDrawer.cacheCanvasDataNormal(actions, cache);
        }
    }

    public void updateCanvasView(MsiCanvasParam param) {
        setVisibility(param.hide ? View.GONE : View.VISIBLE);
    }

    public void setupTouch(MsiContext msiContext, String componentId, JsonObject uiArgs) {
        IMsiDispatcher dispatcher = msiContext.getEventDispatcher();
        touchDispatcher = dispatcher == null ? null : new ComponentEventWrapper(dispatcher, uiArgs);
    }

    void postOnUIThread(Runnable runnable) {
        MSIExecutors.runOnUI(runnable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (batchDrawer != null) {
            batchDrawer.onDraw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchDispatcher == null) {
            return super.onTouchEvent(event);
        }
        String name;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                name = "touchstart";
                break;
            case MotionEvent.ACTION_MOVE:
                name = "touchmove";
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                name = "touchend";
                break;
            default:
                return true;
        }
        JsonObject touch = new JsonObject();
        touch.addProperty("x", DisplayUtil.toWebValue(event.getX()));
        touch.addProperty("y", DisplayUtil.toWebValue(event.getY()));
        JsonArray touches = new JsonArray();
        touches.add(touch);
        JsonObject data = new JsonObject();
        data.add("touches", touches);
        touchDispatcher.dispatchEvent(name, data);
        if (msiCanvasParam.disableScroll && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }
}
