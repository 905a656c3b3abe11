/*
 * Shows a canvas through a SurfaceView, passing the holder's surface events and touches to a
 * CanvasViewHelper that drives the native bridge. The first surfaceCreated also starts the canvas,
 * so setEventListener has to be called before the surface appears.
 */
package com.meituan.android.mtc.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.meituan.android.mtc.api.sendEvent.SendEventListener;

/**
 * A canvas drawn into a SurfaceView.
 */
@SuppressLint("ViewConstructor")
public class DefaultCanvasView extends SurfaceView implements SurfaceHolder.Callback {

    private final CanvasViewHelper helper;

    public DefaultCanvasView(Context context, String canvasId, boolean cacheEnabled, CanvasStateListener listener) {
        super(context);
        helper = new CanvasViewHelper(context, canvasId, cacheEnabled, listener);
        // Without this registration no surface callbacks arrive, and the canvas never starts.
        getHolder().addCallback(this);
    }

    public void setEventListener(SendEventListener listener) {
        helper.setEventListener(listener);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        helper.onSurfaceAvailable(holder.getSurface());
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        helper.onSurfaceDestroyed();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        helper.onTouchEvent(event);
        // Returning true claims the whole gesture, so move and up events keep arriving here.
        return true;
    }
}
