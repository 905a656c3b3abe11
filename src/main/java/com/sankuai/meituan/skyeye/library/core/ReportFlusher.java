package com.sankuai.meituan.skyeye.library.core;

/**
 * Lazily created singleton. flush has an empty body, so calling it has no effect.
 */
public final class ReportFlusher {
    private static ReportFlusher instance;

    public static ReportFlusher getInstance() {
        if (instance == null) {
            synchronized(ReportFlusher.class) {
                if (instance == null) {
                    instance = new ReportFlusher();
                }
            }
        }

        return instance;
    }

    private ReportFlusher() {
    }

    public final void flush() {
    }
}
