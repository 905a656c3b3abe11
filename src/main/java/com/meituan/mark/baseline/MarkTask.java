package com.meituan.mark.baseline;

import android.app.Application;

import java.util.Collections;
import java.util.List;

/**
 * One launch task. MarkLauncher turns it into an Aurora task that runs once per process in the
 * phase given by opportunity(): -2 attach, -1 create, 2 after the first idle, 5 after that.
 * Within a phase, anchors run first, then higher priority first; a task's dependencies always run
 * before it.
 */
public abstract class MarkTask {

    public abstract void execute(Application application);

    public int opportunity() {
        return -1;
    }

    public int priority() {
        return 0;
    }

    public boolean isAnchors() {
        return false;
    }

    public boolean isAsyncTask() {
        return false;
    }

    /**
     * False: the main process only. True: the processes of specifiedProcesses(), or every
     * process when that is null.
     */
    public boolean supportMultipleProcess() {
        return false;
    }

    /**
     * "main" for the main process, otherwise a process suffix such as ":miniApp0" or "push".
     */
    public String[] specifiedProcesses() {
        return null;
    }

    public List<Class<? extends MarkTask>> taskDependencies() {
        return Collections.emptyList();
    }
}
