/*
 * Like ReturnTaskFunction, a Function that discards its argument and returns the captured
 * scheduler; apply gives the same TaskGraphNode whatever value it receives, including null.
 */
package com.meituan.msc.common.aov_task;

import com.meituan.msc.common.support.java.util.function.Function;

final class ReturnTaskVoidFunction implements Function {
    private final TaskGraphNode scheduler;

    private ReturnTaskVoidFunction(TaskGraphNode scheduler) {
        this.scheduler = scheduler;
    }

    public static Function create(TaskGraphNode scheduler) {
        return new ReturnTaskVoidFunction(scheduler);
    }

    @Override
    public final Object apply(Object o) {
        return scheduler;
    }
}
