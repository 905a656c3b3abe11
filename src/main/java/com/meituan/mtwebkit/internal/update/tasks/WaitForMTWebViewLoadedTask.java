/*
 * Returns the package info and calls MTWebViewManager.notifyLoaded() when one is found. If the
 * first InitWithFileLockTask yields null, it waits on CheckUpdateTask and then asks a second
 * InitWithFileLockTask. The result may be null.
 */
package com.meituan.mtwebkit.internal.update.tasks;

import android.content.pm.PackageInfo;

import com.meituan.mtwebkit.internal.MTWebViewManager;
import com.meituan.mtwebkit.internal.task.BaseTask;
import com.meituan.mtwebkit.internal.task.Depend;

public class WaitForMTWebViewLoadedTask extends BaseTask {

    @Depend
    private InitWithFileLockTask initWithFileLockTask1;
    @Depend
    private CheckUpdateTask checkUpdateTask;
    @Depend
    private InitWithFileLockTask initWithFileLockTask2;

    /**
     * Two separate instances are created so that the lock check can produce two independent
     * results, one before the update check and one after it.
     */
    public WaitForMTWebViewLoadedTask() {
        this.initWithFileLockTask1 = new InitWithFileLockTask();
        this.initWithFileLockTask2 = new InitWithFileLockTask();
    }


    @Override
    protected final Object doWork() throws Throwable {
        PackageInfo info = (PackageInfo) this.initWithFileLockTask1.getResult();
        // Only a null first result causes the update check and the second lock check to be
        // consulted.
        if(info == null) {
            this.checkUpdateTask.getResult();
            info = (PackageInfo) this.initWithFileLockTask2.getResult();
        }

        // notifyLoaded is called only when one of the checks returned package info.
        if(info != null) {
            MTWebViewManager.notifyLoaded();
        }

        return info;
    }
}
