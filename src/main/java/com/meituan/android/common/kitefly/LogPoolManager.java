/*
 * Keeps process-wide counters for records in flight in two static singletons. The memory pool
 * counts records that are buffered, persisted and failed to insert, and the upload pool keeps
 * realtime and batched uploads apart. Every counter is atomic, so any thread may update it without
 * a lock.
 */
package com.meituan.android.common.kitefly;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Counts of records on their way: buffered in memory, written to the database, uploaded.
 */
final class LogPoolManager {
    private static final MemoryPool MEMORY = new MemoryPool();
    private static final UploadPool UPLOAD = new UploadPool();

    private LogPoolManager() {
    }

    static MemoryPool getMemoryPool() {
        return MEMORY;
    }

    static UploadPool getUploadPool() {
        return UPLOAD;
    }

    static final class MemoryPool {
        final AtomicInteger buffered = new AtomicInteger();
        final AtomicLong persisted = new AtomicLong();
        final AtomicLong insertFailed = new AtomicLong();

        /** Adds delta (negative when taken out) to the count of the pool type. */
        void updateSize(int type, int delta, List<Log> logs) {
            // Only delta counts here, and type and logs are ignored, so a caller taking records
            // out must pass a negative delta.
            buffered.addAndGet(delta);
        }

        void beforePersist(List<Log> logs) {
            persisted.addAndGet(logs.size());
        }

        void onInsertFailed(int count) {
            insertFailed.addAndGet(count);
        }
    }

    static final class UploadPool {
        final AtomicLong uploaded = new AtomicLong();
        final AtomicLong uploadedRealtime = new AtomicLong();

        void onUploaded(List<Log> logs, boolean realtime) {
            (realtime ? uploadedRealtime : uploaded).addAndGet(logs.size());
        }
    }
}
