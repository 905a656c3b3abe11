/*
 * Adapts an InjectBuzPkgTask into a Function: given a TaskGraphNode as context, it returns the
 * result that node stores for the captured task.
 */
package com.meituan.msc.modules.apploader;

import com.meituan.msc.common.aov_task.TaskGraphNode;
import com.meituan.msc.common.support.java.util.function.Function;
import com.meituan.msc.modules.apploader.launchtasks.InjectBuzPkgTask;

final class LaunchTaskFunction implements Function {
    private final InjectBuzPkgTask task;

    private LaunchTaskFunction(InjectBuzPkgTask task) {
        this.task = task;
    }

    public static Function of(InjectBuzPkgTask task) {
        return new LaunchTaskFunction(task);
    }

    @Override
    public final Object apply(Object context) {
        InjectBuzPkgTask launchTask = this.task;
        // A context that is not a TaskGraphNode fails with ClassCastException.
        return ((TaskGraphNode) context).getTaskResult(launchTask);
    }
}
