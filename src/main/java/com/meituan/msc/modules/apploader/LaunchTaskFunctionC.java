/*
 * Turns an InjectBuzPkgTask into a Function whose apply reads the captured task's result out of
 * the TaskGraphNode it is given.
 */
package com.meituan.msc.modules.apploader;

import com.meituan.msc.common.aov_task.TaskGraphNode;
import com.meituan.msc.common.support.java.util.function.Function;
import com.meituan.msc.modules.apploader.launchtasks.InjectBuzPkgTask;

final class LaunchTaskFunctionC implements Function {
    private final InjectBuzPkgTask task;

    private LaunchTaskFunctionC(InjectBuzPkgTask task) {
        this.task = task;
    }

    public static Function of(InjectBuzPkgTask task) {
        return new LaunchTaskFunctionC(task);
    }

    @Override
    public final Object apply(Object context) {
        InjectBuzPkgTask launchTask = this.task;
        // Passing anything other than a TaskGraphNode throws ClassCastException at this cast.
        return ((TaskGraphNode) context).getTaskResult(launchTask);
    }
}
