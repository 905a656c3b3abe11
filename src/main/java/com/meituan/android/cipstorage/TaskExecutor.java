package com.meituan.android.cipstorage;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Default strategy: runs storage work such as SharedPreferences apply on one background thread,
 * in submission order.
 */
final class TaskExecutor implements Marker {
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "cips-worker");
        t.setDaemon(true);
        return t;
    });

    final void execute(Runnable task) {
        executor.execute(task);
    }
}
