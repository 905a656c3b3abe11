package com.meituan.android.httpdns;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The threads that run HTTP DNS queries.
 */
public final class ThreadPoolConfig {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public final ExecutorService executor() {
        return EXECUTOR;
    }
}
