/*
 * Handles a launch task graph failure by logging a dump of the graph from its root under the
 * loader's tag, then passing the ContainerUtils.unwrap result to handleLaunchError.
 */
package com.meituan.msc.modules.apploader;

import com.cmic.sso.sdk.async.ContainerUtils;
import com.meituan.msc.common.aov_task.ExecuteErrorCallback;
import com.meituan.msc.common.aov_task.TaskGraphNode;
import com.meituan.msc.modules.reporter.MSCLogger;

final class LaunchErrorHandler implements ExecuteErrorCallback {
    final AppLoaderImpl loader;

    @Override
    public final void onError(Throwable error, TaskGraphNode root) {
        MSCLogger.info(loader.logTag, "Task dependency graph:", root.dumpGraph());
        loader.handleLaunchError(ContainerUtils.unwrap(error));
    }

    LaunchErrorHandler(AppLoaderImpl loader) {
        this.loader = loader;
    }
}
