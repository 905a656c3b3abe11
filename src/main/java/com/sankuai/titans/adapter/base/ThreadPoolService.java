/*
 * Every instance forwards to one static cached pool, created on the first execute under a class
 * lock, so wrappers made separately still share the same threads.
 */
package com.sankuai.titans.adapter.base;

import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.titans.protocol.services.IThreadPoolService;

import java.util.concurrent.ExecutorService;

/**
 * The web container's background work on one shared named pool.
 */
public class ThreadPoolService implements IThreadPoolService {

    private static volatile ExecutorService executor;

    @Override
    public void execute(Runnable task) {
        if (executor == null) {
            synchronized (ThreadPoolService.class) {
                if (executor == null) {
                    executor = Jarvis.newCachedThreadPool("titans-pool");
                }
            }
        }
        executor.execute(task);
    }
}
