package com.sankuai.waimai.mach.manager_new.options;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * One IO thread taking tasks from a priority queue.
 */
final class TaskExecutor extends ThreadPoolExecutor {

    TaskExecutor(PriorityBlockingQueue<Runnable> queue) {
        super(1, 1, 30L, TimeUnit.SECONDS, (PriorityBlockingQueue) queue);
    }

    /** True when no other task waits behind the running one. */
    boolean isIdle() {
        return getQueue().isEmpty();
    }
}
