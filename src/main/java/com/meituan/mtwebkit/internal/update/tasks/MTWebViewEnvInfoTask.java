/*
 * Requests EnvironmentInfo from the EnvironmentManager singleton and completes the task through
 * EnvInfoCallback, which may happen after startWork has returned.
 */
package com.meituan.mtwebkit.internal.update.tasks;

import com.meituan.mtwebkit.internal.env.EnvironmentInfo;
import com.meituan.mtwebkit.internal.env.EnvironmentManager;
import com.meituan.mtwebkit.internal.task.BaseTask;
import com.meituan.mtwebkit.internal.task.TaskCallback;

public class MTWebViewEnvInfoTask extends BaseTask<EnvironmentInfo> {
    @Override
    protected final void startWork(TaskCallback<EnvironmentInfo> callback) throws Throwable {
        EnvironmentManager.getInstance().getEnvInfo(new EnvInfoCallback(callback));
    }
}
