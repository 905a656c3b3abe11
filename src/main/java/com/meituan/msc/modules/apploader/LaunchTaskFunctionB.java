/*
 * Wraps an InjectBuzPkgTask as a Function that looks up that task's stored result in the
 * TaskGraphNode passed as its argument.
 */
package com.meituan.msc.modules.apploader;

import com.meituan.msc.common.aov_task.TaskGraphNode;
import com.meituan.msc.common.support.java.util.function.Function;
import com.meituan.msc.modules.apploader.launchtasks.InjectBuzPkgTask;

final class LaunchTaskFunctionB implements Function {
    private final InjectBuzPkgTask task;

    private LaunchTaskFunctionB(InjectBuzPkgTask task) {
        this.task = task;
    }

    public static Function of(InjectBuzPkgTask task) {
        return new LaunchTaskFunctionB(task);
    }

    @Override
    public final Object apply(Object context) {
        InjectBuzPkgTask launchTask = this.task;
        // The argument must be a TaskGraphNode, or the cast throws ClassCastException.
        return ((TaskGraphNode) context).getTaskResult(launchTask);
    }
}
