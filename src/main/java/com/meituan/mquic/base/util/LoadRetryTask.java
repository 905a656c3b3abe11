/*
 * Runs one delayed retry of a native library load. On failure it chains the next retry through
 * SoLoadRetry until the shared attempt counter passes 3.
 */
package com.meituan.mquic.base.util;

import com.meituan.android.loader.DynLoader;
import com.meituan.mquic.base.util.SoLoadRetry.LoadCallback;

import java.util.TimerTask;

final class LoadRetryTask extends TimerTask {

    final String libName;
    final LoadCallback callback;
    /**
     * Offset added to the attempt count for every status code this task reports: 10 or 20 from
     * DynLoadListener.
     */
    final int baseCode;

    @Override
    public final void run() {
        // A TimerTask is also a Runnable, which is how SoLoadRetry's scheduled executor runs it.
        if (DynLoader.load(libName)) {
            com.facebook.debug.holder.a_2.c("DynLoader", "\u52a0\u8f7d lib" + libName + ".so SUCCESS from loadFailRetry, soLoadTimes: " + SoLoadRetry.loadCount.get());
            callback.onSuccess(baseCode + SoLoadRetry.loadCount.get());
        } else {
            // Example with baseCode 10: runs at counts 1, 2 and 3 that fail report onFailed(11),
            // onFailed(12) and onFailed(13), and each schedules another try. A failing run at
            // count 4 reports nothing and the chain stops. Any success reports onSuccess(10 +
            // count).
            if (SoLoadRetry.loadCount.get() <= 3) {
                com.facebook.debug.holder.a_2.c("DynLoader", "\u52a0\u8f7d lib" + libName + ".so failed from loadFailRetry, soLoadTimes: " + SoLoadRetry.loadCount.get());
                callback.onFailed(baseCode + SoLoadRetry.loadCount.get());
                SoLoadRetry.scheduleRetry(libName, callback, baseCode);
            }
        }
    }

    LoadRetryTask(String lib_name, LoadCallback load_callback, int basecode) {
        libName = lib_name;
        callback = load_callback;
        baseCode = basecode;
    }
}
