/* Stand-in for the new-architecture React Native fork (not served): clips a canvas to a self-rendered UI's overflow box (no rounded corners: the renderer's border radii are not rebuilt). */
package com.facebook.newarch.react.uimanager;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.facebook.newarch.react.fabric.selfrender.ui.BaseViewUI;

public final class CanvasClipHelper {
    private CanvasClipHelper() {
    }

    public static void clip(BaseViewUI ui, Canvas canvas) {
        Rect bounds = ui.getBoundRectForOverflow();
        if (bounds != null) {
            canvas.clipRect(bounds);
        } else {
            canvas.clipRect(0, 0, ui.getWidth(), ui.getHeight());
        }
    }
}
