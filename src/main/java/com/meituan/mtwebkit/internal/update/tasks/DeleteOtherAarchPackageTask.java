/*
 * Runs the MTWebViewManager call that deletes the other architecture's package and reports
 * Boolean.TRUE once that call returns without throwing.
 */
package com.meituan.mtwebkit.internal.update.tasks;

import com.meituan.mtwebkit.internal.MTWebViewManager;
import com.meituan.mtwebkit.internal.task.BaseTask;

/**
 * 删除另一个aarch(32/64bit)的包文件
 */
public class DeleteOtherAarchPackageTask extends BaseTask {

    @Override
    protected final Object doWork() throws Throwable {
        MTWebViewManager.deleteOtherAarchPackage();
        return Boolean.TRUE;
    }
}
