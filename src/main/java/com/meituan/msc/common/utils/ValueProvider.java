/*
 * Runs a subclass's compute() on a Handler's thread and hands the result back to the calling
 * thread, waiting at most one second.
 */
package com.meituan.msc.common.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 在指定线程（如主线程）上算出一个值并等待结果
 */
public abstract class ValueProvider {
    private static final long TIMEOUT_MS = 1000;

    public abstract Object compute();

    /** 在 handler 的线程上计算；已在该线程时直接计算，超时或被打断时为 null */
    public final Object executeAndGet(Handler handler) {
        // Computing inline on the handler's own thread avoids posting to that thread and then
        // blocking it on its own queue, a wait that could never succeed.
        if (Looper.myLooper() == handler.getLooper()) {
            return compute();
        }
        final Object[] holder = new Object[1];
        final CountDownLatch latch = new CountDownLatch(1);
        handler.post(() -> {
            try {
                holder[0] = compute();
            } finally {
                latch.countDown();
            }
        });
        try {
            // The await result is ignored. On timeout, or on interrupt (with the flag restored),
            // holder is still null unless compute has already finished.
            latch.await(TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return holder[0];
    }
}
