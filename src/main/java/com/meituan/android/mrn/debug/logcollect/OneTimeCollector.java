/*
 * Subclasses supply collect(), which runs once inside onStop.
 */
package com.meituan.android.mrn.debug.logcollect;

import android.content.Context;

import java.io.File;

/**
 * Collects once, when the collector is stopped.
 */
public abstract class OneTimeCollector extends BaseLogCollector {

    protected abstract void collect();

    @Override
    protected void onStop() {
        super.onStop();
        // Runs after the base stop logic completes.
        collect();
    }

    public OneTimeCollector(Context context, File logFile) {
        super(context, logFile);
    }
}
