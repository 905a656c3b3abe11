/*
 * Task whose result is the ExternalEnvStatus from buildExternalEnvInfo, which here always carries
 * -1; the builder is protected, so subclasses can override it.
 */
package com.meituan.mtwebkit.internal.update.tasks;

import com.meituan.mtwebkit.internal.task.BaseTask;
import com.meituan.mtwebkit.internal.update.model.ExternalEnvStatus;

public class CheckUpdateExternalEnvInfoTask extends BaseTask {

    @Override
    protected Object execute() throws Throwable {
        return buildExternalEnvInfo();
    }

    protected ExternalEnvStatus buildExternalEnvInfo() {
        // 目前返回的值都是-1
        return new ExternalEnvStatus(-1);
    }
}
