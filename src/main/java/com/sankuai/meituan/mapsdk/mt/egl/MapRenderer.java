/*
 * Renders map frames for the GL thread through the controller's native map and measures them.
 * onDrawFrame times each render, adds the cost to an optional first-frame record, notifies a cost
 * listener and counts frames in windows of just over a second; the remaining methods pass
 * render-thread start, stop and render-invoker setup to the native map.
 */
package com.sankuai.meituan.mapsdk.mt.egl;

import android.os.SystemClock;

import com.sankuai.meituan.mapsdk.mapcore.config.MapConfig;
import com.sankuai.meituan.mapsdk.mapcore.utils.LogUtil;
import com.sankuai.meituan.mapsdk.maps.interfaces.DrawFrameCostListener;
import com.sankuai.meituan.mapsdk.mt.MTMapController;
import com.sankuai.meituan.mapsdk.mt.MTMapInitializer;
import com.sankuai.meituan.mapsdk.mt.model.FirstFrameTimeRecord;

public final class MapRenderer implements GLThread.RenderInvoker {

    /**
     * Start time of the current frame window in elapsedRealtime milliseconds; 0 means no window is
     * open.
     */
    public long frameWindowStartMillis = 0;

    public int frameCount = 0;

    public final MTMapController controller;

    public DrawFrameCostListener renderListener;

    public GLThread.RenderInvoker.RenderFrameCallback frameCallback;

    public MapRenderer(MTMapController controller) {
        this.controller = controller;
    }

    /**
     * Returns false without rendering once the controller is destroyed or MTMapInitializer is not
     * loaded; otherwise returns the native render result.
     */
    public final boolean onDrawFrame(FirstFrameTimeRecord firstFrameTimeRecord) {
        if (this.controller.isDestroyed("MapRenderer.onDrawFrame") || !MTMapInitializer.isLoaded()) {
            return false;
        }
        long start = SystemClock.elapsedRealtime();
        boolean output = this.controller.getNativeMap().interruptableRender();
        long end = SystemClock.elapsedRealtime();
        long duration = end - start;
        if (firstFrameTimeRecord != null) {
            firstFrameTimeRecord.addMapRenderCost(duration);
        }
        if (this.renderListener != null) {
            this.renderListener.onFrameCostReported();
        }
        // frameCount and the window reset only when frameCallback is set; without it the count
        // keeps growing.
        this.frameCount++;
        if (this.frameWindowStartMillis == 0) {
            this.frameWindowStartMillis = start;
        }
        // 每超过一秒回调一次并重新计数
        if (this.frameCallback != null && end - this.frameWindowStartMillis > 1000) {
            // Example: a window opened at 5000 ms closes on a frame ending at 6001 ms, since 1001
            // exceeds 1000.
            this.frameCallback.onFrameWindowElapsed();
            this.frameCount = 0;
            this.frameWindowStartMillis = 0;
        }
        return output;
    }

    public final void setupRenderInvoker() {
        if (!this.controller.isDestroyed("MapRenderer.setupRenderInvoker") && MTMapInitializer.isLoaded()) {
            // Native setup runs only when MapConfig.isBit8Set is true for the controller's flags,
            // and onRenderThreadStart is called before setupRenderInvoker.
            if (!MapConfig.isBit8Set(this.controller.getMapFlags())) {
                return;
            }
            LogUtil.logInfo("[MapRenderer] (新自研) setupRenderInvoker");
            this.controller.getNativeMap().onRenderThreadStart();
            this.controller.getNativeMap().setupRenderInvoker();
        }
    }

    public final void stopRenderThread() {
        this.controller.getNativeMap().onRenderThreadStop();
    }

    public final void startRenderThread() {
        this.controller.getNativeMap().onRenderThreadStart();
    }

    public final void setRenderListener(DrawFrameCostListener drawFrameCostListener) {
        this.renderListener = drawFrameCostListener;
    }
}
