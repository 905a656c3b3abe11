/*
 * Lazily creates one process-wide instance through double-checked locking on a volatile field, so
 * concurrent first callers of getInstance get the same object; flush is synchronized on that
 * instance.
 */
package com.meituan.android.cipstorage;

import androidx.annotation.WorkerThread;

public final class CipsWorker {

    private static volatile CipsWorker instance = null;

    public static CipsWorker getInstance() {
        if (instance == null) {
            synchronized (CipsWorker.class) {
                if (instance == null) {
                    instance = new CipsWorker();
                }
            }
        }
        return instance;
    }

    private CipsWorker() {
    }

    @WorkerThread
    public final synchronized void flush() {
    }
}
