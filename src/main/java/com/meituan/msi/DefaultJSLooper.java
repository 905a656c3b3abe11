/*
 * Adapts an Android Looper to JSLooper so that work reaches the thread that owns the looper.
 */
package com.meituan.msi;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs JS-thread work on the given looper.
 */
public class DefaultJSLooper implements JSLooper {
    private final Handler handler;

    public DefaultJSLooper(Looper looper) {
        this.handler = new Handler(looper);
    }

    @Override
    public void invoke(Runnable runnable) {
        // When already on that thread, the runnable runs inline before invoke returns; otherwise
        // it is queued behind earlier posts.
        if (Looper.myLooper() == handler.getLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }
}
