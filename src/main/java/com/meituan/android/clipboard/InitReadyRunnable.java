/*
 * Reports readiness by calling onInitReady on the callback given at construction, and does nothing
 * when that callback is null.
 */
package com.meituan.android.clipboard;

final class InitReadyRunnable implements Runnable {
    final ClipboardHelper.InitCallback callback;

    InitReadyRunnable(ClipboardHelper.InitCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        ClipboardHelper.InitCallback callback = this.callback;
        if (callback != null) {
            callback.onInitReady();
        }

    }
}
