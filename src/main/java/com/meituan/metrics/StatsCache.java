/*
 * Process-wide singleton that holds a string cache capped at 100 entries, plus a sampler that can
 * schedule a CacheSnapshotTask on a Jarvis executor. put writes under a private lock. Once 100
 * entries exist, every further put is ignored, even one to an existing key. getStorage returns the
 * CIPStorage named "mrn_default" for the given context.
 */
package com.meituan.metrics;

import android.content.Context;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Collections;
import java.util.HashMap;
import java.util.Objects;
import java.util.Random;

public final class StatsCache {
    private static final StatsCache INSTANCE = new StatsCache();
    private static final Object lock = new Object();
    /**
     * Static and package-visible, so CacheSnapshotTask can read it directly.
     */
    protected static final HashMap<String, String> cache = new HashMap<>();
    private final Random random;

    private StatsCache() {
        Collections.newSetFromMap(new ConcurrentHashMap<>());
        random = new Random();
    }

    public final void put(String str, String str2) {
        Objects.requireNonNull(INSTANCE);
        synchronized (lock) {
            // Size is checked before inserting: at 99 entries one more fits, at 100 nothing is
            // added.
            if (cache.size() < 100) {
                cache.put(str, str2);
            }
        }
    }

    public final void sampleAndReport(String str, String str2, String str3) {
        if (random.nextInt(10000) < 0) {
            Jarvis.obtainExecutor().execute(new CacheSnapshotTask(str, str2, str3));
        }
    }

    public static StatsCache getInstance() {
        return INSTANCE;
    }

    public final CIPStorageCenter getStorage(Context context) {
        return CIPStorageCenter.instance(context, "mrn_default", 2);
    }
}
