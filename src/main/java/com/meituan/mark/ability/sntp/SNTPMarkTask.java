/*
 * Calls SntpClock.syncTime with the application as an async launch task that may run in more than
 * one process, so the clock's network time is synced off the main thread.
 */
package com.meituan.mark.ability.sntp;

import android.app.Application;

import com.meituan.android.time.SntpClock;
import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.MarkTask;

/**
 * Syncs the network time that SntpClock.currentTimeMillis reports, off the main thread.
 */
@MarkLaunchTask
public class SNTPMarkTask extends MarkTask {

    @Override
    public int opportunity() {
        return 2;
    }

    @Override
    public boolean isAsyncTask() {
        return true;
    }

    @Override
    public boolean supportMultipleProcess() {
        return true;
    }

    @Override
    public void execute(Application application) {
        SntpClock.syncTime(application);
    }
}
