/*
 * Carries one canvas instance through an SDK re-init started by a load failure. On success it logs
 * and runs CanvasInstance.recreate on the main thread. On failure it reports code 55, with the
 * failing source, to the owner's load listener.
 */
package com.sankuai.waimai.irmo.canvas.instance;

import com.sankuai.waimai.foundation.utils.MainThread2;
import com.sankuai.waimai.irmo.canvas.CanvasSdkManager;
import com.sankuai.waimai.irmo.utils.InfLogger;

final class RecreateCallback implements CanvasSdkManager.InitListener {

    final CanvasInstance owner;

    @Override
    public final void onError(String from, String failReason) {
        if (owner.loadListener != null) {
            owner.loadListener.onError(55, "retry create onError " + from);
        }
    }

    @Override
    public final void onSuccess() {
        InfLogger.log("Java inf_canvas_log: bundle[" + owner.pageName + "] re-create!");
        MainThread2.runOnMainThread(new Runnable() {
            @Override
            public final void run() {
                CanvasInstance.recreate(owner);
            }
        });
    }

    RecreateCallback(CanvasInstance instance) {
        owner = instance;
    }
}
