/*
 * Runs push initialization directly in the process named push, with no delay and no privacy-mode
 * check. It calls initPush on that process's own PushInitManager singleton.
 */
package com.meituan.mark.ability.push;

import android.app.Application;

import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.MarkTask;

@MarkLaunchTask
public class PushMarkTask extends MarkTask {

    @Override
    public String[] specifiedProcesses() {
        return new String[] {
                "push"
        };
    }

    @Override
    public int opportunity() {
        return -1;
    }

    @Override
    public boolean supportMultipleProcess() {
        return true;
    }

    @Override
    public boolean isAnchors() {
        return true;
    }

    @Override
    public boolean isAsyncTask() {
        return false;
    }

    @Override
    public void execute(Application application) {
        // Unlike in LaunchPush, an exception from initPush is not caught here.
        PushInitManager.getInstance(application).initPush();
    }
}
