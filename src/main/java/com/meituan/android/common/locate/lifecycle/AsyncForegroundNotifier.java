/*
 * Runs every registered async foreground listener when executed, logging and skipping any listener
 * that throws so the remaining ones are still called.
 */
package com.meituan.android.common.locate.lifecycle;

import com.meituan.android.common.locate.platform.logs.LocateLog;

final class AsyncForegroundNotifier implements Runnable {
    final LocateBus bus;

    AsyncForegroundNotifier(LocateBus bus) {
        this.bus = bus;
    }

    @Override
    public final void run() {
        LocateLog.log("LocateBus notifyAsyncForeground", 2);
        // The loop reads the bus's live queue, so listeners added or removed while it runs may or
        // may not be visited.
        for (LocateBus.AsyncForegroundListener listener : bus.asyncForegroundListeners) {
            try {
                listener.onEvent();
            } catch (Throwable e) {
                LocateLog.log("LocateBus notifyAsyncForeground failed: " + e.getMessage(), 2);
            }
        }
    }
}
