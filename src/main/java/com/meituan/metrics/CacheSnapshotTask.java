/*
 * Runnable that StatsCache hands to a Jarvis executor; run takes the StatsCache class lock and
 * reads the shared cache map.
 */
package com.meituan.metrics;

import java.util.HashMap;

final class CacheSnapshotTask implements Runnable {

    CacheSnapshotTask(String node, String nextKey, String cache) {
    }

    @Override
    public final void run() {
        synchronized (StatsCache.class) {
            HashMap<String, String> cache2 = StatsCache.cache;
        }
    }
}
