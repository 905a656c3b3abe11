/*
 * Relays load results from the canvas loader back to its owning CanvasEngine. Success is only
 * reported to the monitor. An error is reported to the monitor first and then, except for code
 * 401, dispatched to the engine as effect_failed.
 */
package com.sankuai.waimai.irmo.render.engine;

import com.sankuai.waimai.irmo.canvas.container.LoadCallback;
import com.sankuai.waimai.irmo.render.EffectRenderer.EffectEvent;
import com.sankuai.waimai.irmo.render.monitor.RenderMonitor;

import java.util.HashMap;

final class CanvasEngineCallback implements LoadCallback {
    final CanvasEngine owner;

    @Override
    public final void onReady() {
        RenderMonitor monitor = owner.monitor;
        if (monitor != null) {
            monitor.reportLoadResult(true, null, null);
        }
    }

    @Override
    public final void onError(int error_code, String error_msg) {
        RenderMonitor monitor = owner.monitor;
        if (monitor != null) {
            monitor.reportLoadResult(false, String.valueOf(error_code), error_msg);
        }
        // 401 is only recorded by the monitor, not dispatched as a failed effect
        if (error_code == 401) {
            return;
        }

        // The message is stored under both keys because dispatchEffectEvent reads "_error_msg" for
        // failures, while other consumers may read "error_msg".
        HashMap<String, Object> map = new HashMap<>();
        map.put("error_code", error_code);
        map.put("error_msg", error_msg);
        map.put("_error_msg", error_msg);
        owner.dispatchEffectEvent(EffectEvent.effect_failed, map);
    }

    CanvasEngineCallback(CanvasEngine canvasEngine) {
        owner = canvasEngine;
    }
}
