/*
 * Keeps the overlay video lined up with the primary video view. On every layout change of the
 * primary view, it pushes that view's window position and size into the engine's overlay. While
 * the shared corner radii are still unset, it reads them from the host's event sender for
 * RoundClipLayout to clip with.
 */
package com.sankuai.waimai.irmo.render.engine.ne3d;

import android.view.View;

import com.sankuai.waimai.foundation.utils.log.LogConfig;
import com.sankuai.waimai.irmo.render.JsEventSender;
import com.sankuai.waimai.irmo.render.RenderHost;

final class EngineLayoutListener implements View.OnLayoutChangeListener {
    final NakedEye3dEngine engine;

    EngineLayoutListener(final NakedEye3dEngine engine) {
        this.engine = engine;
    }

    @Override
    public void onLayoutChange(final View topView, final int left, final int top, final int right, final int bottom, final int oldLeft, final int oldTop, final int oldRight, final int oldBottom) {
        // The view's current size is used rather than right minus left, and the position is read
        // in window coordinates, because OverlayHolder places its frame with setX/setY in the host
        // container.
        final int w = topView.getWidth();
        final int h = topView.getHeight();
        final int[] outLoc = new int[2];
        topView.getLocationInWindow(outLoc);
        final int absX = outLoc[0];
        final int absY = outLoc[1];
        int logLevel = LogConfig.level;
        if (engine.overlay != null) {
            engine.overlay.updateBounds(absX, absY, w, h);
        }
        // bindLayer resets the static radii to null, so they are fetched at most once per bind. If
        // the host, sender or radii are null, the field stays null and is tried again on the next
        // layout pass.
        if (NakedEye3dEngine.clipRadii == null) {
            float[] radii = null;
            final RenderHost host = this.engine.getHost();
            JsEventSender sender;
            if (host != null && (sender = host.getEventSender()) != null) {
                radii = sender.getCornerRadii();
            }
            NakedEye3dEngine.clipRadii = radii;
        }
    }
}
