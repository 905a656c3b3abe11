/*
 * Keeps, per hashed Wi-Fi BSSID, the latest signal level and the elapsed-realtime moment that
 * level last changed, so callers can ask how long a network's reading has stayed the same. Scan
 * batches arrive through updateWifiList, which under a lock rebuilds the whole table by merging
 * the batch into the previous one and then swaps the reference. getAgeMillis reads whichever table
 * is current without locking. The table holds only the BSSIDs of the most recent non-empty batch.
 */
package com.meituan.android.common.locate.wifi;

import android.os.SystemClock;
import android.util.LongSparseArray;

import com.meituan.android.common.locate.util.HashUtils;
import com.meituan.android.common.locate.util.LogUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Caches, for each Wi-Fi BSSID, the last signal level and the time that level last changed.
 */
public final class WifiFingerprintCache {
    private static final Object instanceLock = new Object();
    private static volatile WifiFingerprintCache instance;
    /**
     * Replaced as a whole on each update rather than edited key by key; keys are HashUtils hashes
     * of BSSID strings.
     */
    private LongSparseArray<CacheEntry> fingerprints = new LongSparseArray<>();
    private final Object writeLock = new Object();
    /**
     * Wall-clock start and end of the last merge, and that batch's size, all set inside
     * updateWifiList.
     */
    private AtomicLong updateStartMillis = new AtomicLong();
    private AtomicLong updateEndMillis = new AtomicLong();
    private AtomicInteger wifiCount = new AtomicInteger();

    /**
     * Returns a new table with one entry per BSSID in wifis, dropping BSSIDs absent from this
     * batch; an existing CacheEntry object is carried over and updated in place. Example: a BSSID
     * at -60 since time 1000 that is seen at 5000 with -60 keeps 1000, but seen with -62 it gets
     * -62 and 5000. If a batch lists a BSSID twice, the later sample wins.
     */
    private static LongSparseArray<CacheEntry> mergeFingerprints(List<WifiSignal> wifis, LongSparseArray<CacheEntry> fingerprints) {
        LongSparseArray<CacheEntry> updatedFingerprints = new LongSparseArray<>();
        long now = SystemClock.elapsedRealtime();
        int previousSize = fingerprints.size();
        // With nothing cached, every signal is new, so the lookups are skipped.
        if (previousSize == 0) {
            for (WifiSignal w : wifis) {
                CacheEntry foundEntry = new CacheEntry();
                foundEntry.level = w.getRssi();
                foundEntry.lastSeenMillis = now;
                updatedFingerprints.put(w.getBssidHash(), foundEntry);
            }
        } else {
            for (WifiSignal w : wifis) {
                long bssid = w.getBssidHash();
                CacheEntry cacheEntry = fingerprints.get(bssid);
                if (cacheEntry == null) {
                    cacheEntry = new CacheEntry();
                    cacheEntry.level = w.getRssi();
                    cacheEntry.lastSeenMillis = now;
                } else if (cacheEntry.level != w.getRssi()) {
                    cacheEntry.level = w.getRssi();
                    cacheEntry.lastSeenMillis = now;
                }
                updatedFingerprints.put(bssid, cacheEntry);
            }
        }
        return updatedFingerprints;
    }

    /**
     * Double-checked locking; the volatile field lets the inner null check see an instance built
     * by another thread.
     */
    public static WifiFingerprintCache getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new WifiFingerprintCache();
                }
            }
        }
        return instance;
    }

    private WifiFingerprintCache() {
    }

    /**
     * Milliseconds since the BSSID's level last changed: a change at 10000 read at 13500 gives
     * 3500. An uncached BSSID or an empty table also gives 0.
     */
    public final long getAgeMillis(String bssid) {
        // Reads the field once, so the size check and the lookup use the same table even if an
        // update swaps it in between.
        LongSparseArray<CacheEntry> bssids = fingerprints;
        long hash = HashUtils.hash(bssid);
        if (bssids != null && bssids.size() != 0) {
            CacheEntry entry = bssids.get(hash);
            return entry != null ? SystemClock.elapsedRealtime() - entry.lastSeenMillis : 0L;
        }
        return 0L;
    }

    /**
     * Called when a new batch of wifi signals is received and processed.
     * @param wifis new Wi-Fi BSSIDs and RSSI levels
     */
    void updateWifiList(List<WifiSignal> wifis) {
        // An empty batch leaves the previous table and its ages as they were.
        if (!wifis.isEmpty()) {
            // Serializes merges so two concurrent batches cannot both merge from the same old
            // table and lose one result.
            synchronized (writeLock) {
                updateStartMillis.set(System.currentTimeMillis());
                wifiCount.set(wifis.size());
                fingerprints = mergeFingerprints(wifis, fingerprints);
                LogUtils.log(" FingerprintRefresh::setWifiLists:" + (fingerprints == null ? 0 : fingerprints.size()));
                updateEndMillis.set(System.currentTimeMillis());
            }
        } else {
            LogUtils.log(" FingerprintRefresh::setWifiLists:0");
        }
    }

    /**
     * Signal level of a BSSID and when that level last changed.
     */
    private static final class CacheEntry {
        /**
         * This BSSID's signal level at `lastSeenMillis` {SystemClock.elapsedRealtime}
         */
        int level;
        /**
         * When this BSSID first appeared or its level last changed. {SystemClock.elapsedRealtime}
         */
        long lastSeenMillis;
    }
}
