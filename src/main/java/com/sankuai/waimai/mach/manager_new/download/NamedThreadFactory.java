/*
 * Makes threads named by a fixed prefix and a counter, so the threads of one pool can be told
 * apart in logs.
 */
package com.sankuai.waimai.mach.manager_new.download;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the pool's threads "name-1", "name-2", ...
 */
public final class NamedThreadFactory implements ThreadFactory {
    private final String name;
    private final AtomicInteger count = new AtomicInteger();

    public NamedThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // incrementAndGet numbers the first thread 1 and keeps the numbers unique even when
        // threads are created at the same time.
        return new Thread(runnable, name + "-" + count.incrementAndGet());
    }
}
