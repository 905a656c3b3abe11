package com.meituan.android.mtc.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.Surface;

import com.meituan.android.mtc.NativeBridge;
import com.meituan.android.mtc.api.sendEvent.SendEventListener;
import com.meituan.android.mtc.handler.TouchEventDispatcher;

/**
 * What both canvas views do: start the canvas on the native bridge, hand it the surface, forward
 * touches, and hand the host's event listener to the canvas's client.
 */
final class CanvasViewHelper {

    final String canvasId;
    final boolean cacheEnabled;
    private final CanvasStateListener stateListener;
    private final TouchEventDispatcher touchDispatcher;
    private boolean started;
    private SendEventListener eventListener;

    CanvasViewHelper(Context context, String canvasId, boolean cacheEnabled, CanvasStateListener stateListener) {
        this.canvasId = canvasId;
        this.cacheEnabled = cacheEnabled;
        this.stateListener = stateListener;
        this.touchDispatcher = new TouchEventDispatcher(context, canvasId);
    }

    /**
     * The view is made before the canvas's load starts the SDK, so the canvas's client (which
     * needs the started SDK's context) gets the listener when the canvas starts.
     */
    void setEventListener(SendEventListener listener) {
        eventListener = listener;
    }

    void onSurfaceAvailable(Surface surface) {
        if (!started) {
            started = true;
            if (eventListener != null) {
                NativeBridge.getInstance().getCanvasManger(canvasId).sendEvent(eventListener);
            }
            NativeBridge.getInstance().init(canvasId, new NativeBridge.NativeBridgeCallback() {
                @Override
                public void onReady() {
                    if (stateListener != null) {
                        stateListener.onBaseJsExecuted();
                        stateListener.onCanvasReady();
                    }
                }

                @Override
                public void onError(String reason) {
                    if (stateListener != null) {
                        stateListener.onError(reason);
                    }
                }
            });
        }
        NativeBridge.getInstance().onSurfaceWindowAvailable(canvasId, surface);
    }

    void onSurfaceDestroyed() {
        NativeBridge.getInstance().onSurfaceWindowDestroy(canvasId);
    }

    void onTouchEvent(MotionEvent event) {
        touchDispatcher.dispatch(event);
    }
}
