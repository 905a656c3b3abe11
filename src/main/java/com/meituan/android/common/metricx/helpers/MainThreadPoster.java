/*
 * Runs a Runnable on the main thread. If the caller is already on the main looper, the Runnable
 * runs inline at once. Otherwise it is posted to a Handler bound to the main looper, which is
 * created on first use. A single shared instance comes from a holder class.
 */
package com.meituan.android.common.metricx.helpers;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadPoster {
    private volatile Handler handler;

    public final void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
            return;
        }
        // Double-checked creation under the instance lock; the volatile field lets callers skip
        // the lock once the Handler exists.
        if (handler == null) {
            synchronized (this) {
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper());
                }
            }
        }
        handler.post(runnable);
    }

    MainThreadPoster() {
    }

    public static MainThreadPoster getInstance() {
        return InstanceHolder.instance;
    }

    static final class InstanceHolder {
        static MainThreadPoster instance = new MainThreadPoster();
    }
}
