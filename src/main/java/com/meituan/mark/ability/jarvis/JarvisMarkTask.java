/*
 * Initializes the Jarvis library at launch with a null argument, at the same opportunity value as
 * HornMarkTask, flagged as an anchor and allowed in multiple processes.
 */
package com.meituan.mark.ability.jarvis;

import android.app.Application;

import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.MarkTask;
import com.sankuai.android.jarvis.Jarvis;

@MarkLaunchTask
public class JarvisMarkTask extends MarkTask {

    @Override
    public void execute(Application context) {
        Jarvis.init(null);
    }

    @Override
    public int opportunity() {
        return -2;
    }

    @Override
    public int priority() {
        // The largest explicit priority among these tasks, compared with 1950 for ImageMarkTask.
        return 100000;
    }

    @Override
    public boolean isAnchors() {
        return true;
    }

    @Override
    public boolean supportMultipleProcess() {
        return true;
    }
}
