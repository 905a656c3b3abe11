package com.meituan.mark.ability.sniffer;

import android.app.Application;

import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.MarkTask;

/**
 * Creates the sniffer (the business exception reporter) in every process before the tasks that
 * report through it, such as LocateMarkTask.
 */
@MarkLaunchTask
public class SnifferMarkTask extends MarkTask {

    @Override
    public int opportunity() {
        return -1;
    }

    @Override
    public boolean isAnchors() {
        return true;
    }

    @Override
    public boolean supportMultipleProcess() {
        return true;
    }

    @Override
    public void execute(Application application) {
        com.meituan.android.common.sniffer.Sniffer.getInstance();
    }
}
