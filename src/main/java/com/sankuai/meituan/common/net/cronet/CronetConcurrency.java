package com.sankuai.meituan.common.net.cronet;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the Cronet stack to read the concurrency limits again after they changed.
 */
public final class CronetConcurrency {

    private static final CopyOnWriteArrayList<Runnable> LISTENERS = new CopyOnWriteArrayList<>();

    private CronetConcurrency() {
    }

    public static void addRefreshListener(Runnable listener) {
        if (listener != null) {
            LISTENERS.addIfAbsent(listener);
        }
    }

    public static void refresh() {
        for (Runnable listener : LISTENERS) {
            listener.run();
        }
    }
}
