package com.meituan.android.mrn.debug.logcollect;

/**
 * A worker that collects a log; getLog gives what it collected (for example a file).
 */
public interface ILogCollector<T> extends IWorker {
    T getLog();
}
