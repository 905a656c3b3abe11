/*
 * Runs every registered async background listener when executed, logging and skipping any listener
 * that throws so the remaining ones are still called.
 */
package com.meituan.android.common.locate.lifecycle;

import com.meituan.android.common.locate.platform.logs.LocateLog;

final class PostAsyncBgNotifier implements Runnable {
    final LocateBus bus;

    PostAsyncBgNotifier(LocateBus bus) {
        this.bus = bus;
    }

    @Override
    public final void run() {
        LocateLog.log("LocateBus notifyPostAsyncBg", 2);
        // The loop reads the bus's live queue, so listeners added or removed during the loop may
        // or may not be visited.
        for (LocateBus.PostAsyncBgListener listener : bus.postAsyncBgListeners) {
            try {
                listener.onEvent();
            } catch (Throwable e) {
                LocateLog.log("LocateBus notifyPostAsyncBg failed: " + e.getMessage(), 2);
            }
        }
    }
}
