/*
 * Counts nested lock calls. isLocked is true while the count is above zero, and unlock does
 * nothing at zero, so extra unlocks are ignored.
 */
package com.meituan.android.mrn.utils;

import java.util.concurrent.atomic.AtomicInteger;

public class MRNLock {
    protected AtomicInteger mCount = new AtomicInteger(0);

    public void unlock() {
        if (!isLocked()) {
            return;
        }
        int count = mCount.decrementAndGet();
        if (count < 0) {
            mCount.set(0);
        }
    }

    public boolean isLocked() {
        return mCount.get() > 0;
    }

    public void lock() {
        mCount.incrementAndGet();
    }
}
