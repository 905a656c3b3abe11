package com.dianping.networklog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The single thread that upload tasks run on, one after another.
 */
final class TaskQueue {
    private static final TaskQueue INSTANCE = new TaskQueue();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    static TaskQueue getInstance() {
        return INSTANCE;
    }

    void add(Runnable task) {
        executor.execute(task);
    }
}
