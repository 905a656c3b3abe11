package com.meituan.android.mtc.utils;

import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.ExecutorService;

/**
 * The runtime's background pool for I/O work (requests, file cleanup).
 */
public final class MTCRxScheduledExecutor {

    private static final ExecutorService EXECUTOR = Jarvis.newCachedThreadPool("MTCIOThread");

    private MTCRxScheduledExecutor() {
    }

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
