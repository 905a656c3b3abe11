/*
 * Runnable that just calls stopLoading on its loader, so stopping can be queued for later
 * execution.
 */
package com.meituan.android.common.locate.loader;

final class StopLoadingTask implements Runnable {
    final LocationDispatcher loader;

    StopLoadingTask(LocationDispatcher loader) {
        this.loader = loader;
    }

    @Override
    public final void run() {
        loader.stopLoading();
    }
}
