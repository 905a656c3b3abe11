/*
 * Runs a data prefetcher as a single task, calling prepare and then start on the same thread.
 */
package com.meituan.msc.modules.apploader.launchtasks;

import com.meituan.msc.modules.engine.dataprefetch.DataPrefetcher;

final class DataPrefetchRunnable implements Runnable {
    /**
     * Set once in the constructor and used only by run.
     */
    final DataPrefetcher prefetcher;

    DataPrefetchRunnable(DataPrefetcher prefetcher) {
        this.prefetcher = prefetcher;
    }

    @Override
    public void run() {
        prefetcher.prepare();
        prefetcher.start();
    }
}
