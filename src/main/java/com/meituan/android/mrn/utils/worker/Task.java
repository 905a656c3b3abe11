package com.meituan.android.mrn.utils.worker;

import com.facebook.common.logging.FLog;

/**
 * A named unit of background work; run() executes it, logging (not throwing) its failure.
 */
public abstract class Task implements Runnable {
    private final String mName;

    protected Task(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    @Override
    public final void run() {
        try {
            execute();
        } catch (RuntimeException e) {
            FLog.h("Task", mName, e);
        }
    }

    protected abstract void execute();
}
