/*
 * Returns the result of MTWebViewConfigManager.getPossiblePackageInfo() without checking the load
 * state, unlike InitWithFileLockTask.
 */
package com.meituan.mtwebkit.internal.update.tasks;

import com.meituan.mtwebkit.internal.MTWebViewConfigManager;
import com.meituan.mtwebkit.internal.task.BaseTask;

public class PossiblePackageInfoTask extends BaseTask {

    @Override
    protected final Object doWork() throws Throwable {
        return MTWebViewConfigManager.getPossiblePackageInfo();
    }
}
