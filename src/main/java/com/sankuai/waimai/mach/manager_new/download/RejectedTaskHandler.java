/*
 * Handles a task that a thread pool refuses by writing the pool's name to the SDK error log.
 */
package com.sankuai.waimai.mach.manager_new.download;

import com.sankuai.waimai.machpro.util.MachProLogUtils;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Logs a task its pool turned away.
 */
public final class RejectedTaskHandler implements RejectedExecutionHandler {
    private final String name;

    public RejectedTaskHandler(String name) {
        this.name = name;
    }

    @Override
    public void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
        // The task is dropped and no exception is thrown, so the code that submitted it carries on
        // without knowing; this log line is the only trace.
        MachProLogUtils.logSdkError(name + " | task rejected");
    }
}
