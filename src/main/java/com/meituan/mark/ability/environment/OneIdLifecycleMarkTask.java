/*
 * Registers OneId's activity lifecycle callbacks on the application at launch, passing false as
 * the flag; the task is an anchor and runs synchronously, since isAsyncTask returns false.
 */
package com.meituan.mark.ability.environment;

import android.app.Application;

import com.meituan.android.common.unionid.oneid.OneIdHandler;
import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.MarkTask;

@MarkLaunchTask
public class OneIdLifecycleMarkTask extends MarkTask {
    @Override
    public void execute(Application application) {
        OneIdHandler.getInstance(application).registerActivityLifecycleCallback(application, false);
    }

    @Override
    public boolean isAnchors() {
        return true;
    }

    @Override
    public int opportunity() {
        return -1;
    }

    @Override
    public boolean isAsyncTask() {
        return false;
    }
}
