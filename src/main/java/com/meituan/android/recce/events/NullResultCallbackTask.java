/*
 * Runnable that gives a callback a panic-error result when an async recce event is not sent
 * because the context is missing or no bundle has run; a null callback is skipped.
 */
package com.meituan.android.recce.events;

import com.meituan.android.recce.exception.RecceException;

final class NullResultCallbackTask implements Runnable {
    private final RecceResultCallback callback;

    private NullResultCallbackTask(RecceResultCallback callback) {
        this.callback = callback;
    }

    public static Runnable create(RecceResultCallback callback) {
        return new NullResultCallbackTask(callback);
    }

    @Override
    public void run() {
        RecceResultCallback callback = this.callback;
        if (callback != null) {
            callback.onResult(new RecceEventResult(RecceException.EVENT_DISPATCH_PANIC));
        }
    }
}
