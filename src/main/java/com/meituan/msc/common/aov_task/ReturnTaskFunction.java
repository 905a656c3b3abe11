/*
 * A Function that ignores its input and always returns the scheduler it was built with, so a
 * future chain can end by yielding that TaskGraphNode.
 */
package com.meituan.msc.common.aov_task;

import com.meituan.msc.common.support.java.util.function.Function;

final class ReturnTaskFunction implements Function {

    private final TaskGraphNode scheduler;

    private ReturnTaskFunction(TaskGraphNode scheduler) {
        this.scheduler = scheduler;
    }


    public static Function create(TaskGraphNode scheduler) {
        return new ReturnTaskFunction(scheduler);
    }

    @Override
    public final Object apply(Object o) {
        return scheduler;
    }
}
