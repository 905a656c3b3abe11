/*
 * Holds a throwable captured elsewhere and throws it again when run, on whatever thread executes
 * this task.
 */
package com.meituan.android.common.metricx.helpers;

final class RethrowRunnable implements Runnable {
    final Throwable throwable;

    RethrowRunnable(Throwable throwable) {
        this.throwable = throwable;
    }

    // Rethrows the captured throwable on the executor thread, unchecked.
    @Override
    public final void run() {
        try {
            throw throwable;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * The cast to an inferred type parameter lets checked throwables escape undeclared; the return
     * type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T)t;
    }
}
