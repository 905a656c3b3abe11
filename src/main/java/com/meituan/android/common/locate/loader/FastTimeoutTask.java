/*
 * Runs when the fast-location timeout fires: it marks the loader's log parameters as a fast
 * timeout, then asks the loader to try a fast location.
 */
package com.meituan.android.common.locate.loader;

final class FastTimeoutTask implements Runnable {
    final LocationLoader locator;

    FastTimeoutTask(LocationLoader locationLoader) {
        this.locator = locationLoader;
    }

    @Override
    public final void run() {
        this.locator.logParams.put("is_fast_time_out", String.valueOf(true));
        this.locator.tryFastLocate();
    }
}
