/*
 * Shows a canvas through a TextureView. Each available SurfaceTexture is wrapped in a Surface and
 * handed to a CanvasViewHelper, and the first one also starts the canvas on the native bridge. The
 * view owns that Surface and releases it when the texture is destroyed.
 */
package com.meituan.android.mtc.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;

import com.meituan.android.mtc.api.sendEvent.SendEventListener;

/**
 * A canvas drawn into a TextureView (it can be moved and faded like other views).
 */
@SuppressLint("ViewConstructor")
public class TextureCanvasView extends TextureView implements TextureView.SurfaceTextureListener {

    private final CanvasViewHelper helper;
    private Surface surface;

    public TextureCanvasView(Context context, String canvasId, boolean cacheEnabled, CanvasStateListener listener) {
        super(context);
        helper = new CanvasViewHelper(context, canvasId, cacheEnabled, listener);
        // Not opaque, so views behind show through the canvas's transparent pixels.
        setOpaque(false);
        setSurfaceTextureListener(this);
    }

    public void setEventListener(SendEventListener listener) {
        helper.setEventListener(listener);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // Kept in a field so it can be released later; a texture that comes back after being
        // destroyed gets a new Surface.
        surface = new Surface(texture);
        helper.onSurfaceAvailable(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // The native side is told first, before the Surface it draws into is released.
        helper.onSurfaceDestroyed();
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // True tells TextureView to release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        helper.onTouchEvent(event);
        // Returning true claims the whole gesture, so later events of it keep coming.
        return true;
    }
}
