/*
 * Builds a Function that, given a TaskGraphNode, fetches the result stored for the captured
 * AsyncTask2 and returns it typed as a PackageInfoWrapper.
 */
package com.meituan.msc.modules.apploader;

import com.meituan.msc.common.aov_task.TaskGraphNode;
import com.meituan.msc.common.aov_task.task.AsyncTask2;
import com.meituan.msc.common.support.java.util.function.Function;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

final class PackageInfoFunction implements Function {
    private final AsyncTask2 task;

    private PackageInfoFunction(AsyncTask2 launchTaskArg) {
        this.task = launchTaskArg;
    }

    public static Function of(AsyncTask2 launchTaskArg) {
        return new PackageInfoFunction(launchTaskArg);
    }

    @Override
    public final Object apply(Object context) {
        AsyncTask2 launchTask = this.task;
        // The cast throws ClassCastException if the stored result is not a PackageInfoWrapper,
        // while a null result passes through.
        return ((PackageInfoWrapper) ((TaskGraphNode) context).getTaskResult(launchTask));
    }
}
