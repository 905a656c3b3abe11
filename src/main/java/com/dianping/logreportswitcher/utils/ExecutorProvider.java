package com.dianping.logreportswitcher.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The single background thread that report tasks run on, in order.
 */
public final class ExecutorProvider {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private ExecutorProvider() {
    }

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }
}
