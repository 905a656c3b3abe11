package com.meituan.android.mrn.debug.logcollect;

/**
 * A piece of work that can be started, paused, resumed and stopped.
 */
public interface IWorker {
    void start();

    void pause();

    void resume();

    void stop();

    boolean isStarted();

    boolean isWorking();
}
