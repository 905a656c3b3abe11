/*
 * Keeps released byte arrays for reuse and caps the pooled bytes at 4096. Two lists hold the same
 * arrays: buffers is sorted by length so take can find the smallest fit, and order follows release
 * time so trim can evict the oldest. take and release are synchronized and keep totalBytes equal
 * to the summed lengths pooled.
 */
package com.dianping.nvnetwork.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;

public final class ByteArrayPool {
    public static final int DEFAULT_FLAG = 0;
    private LinkedList order = new LinkedList();
    private ArrayList buffers = new ArrayList(64);
    private int totalBytes = 0;
    private final int maxTotalBytes;

    public ByteArrayPool() {
        super();
        this.maxTotalBytes = (int) 4.096e+003;
    }

    /**
     * Runs after each release. For example, holding 3000 bytes and releasing 2000 gives 5000, so
     * the oldest array goes; if it held 1000, the total falls to 4000 and eviction stops.
     */
    private synchronized void trim() {
        while (this.totalBytes > this.maxTotalBytes) {
            byte[] oldest = (byte[]) this.order.remove(0);
            this.buffers.remove(oldest);
            this.totalBytes -= oldest.length;
        }
    }

    /**
     * Hands out the first array, which is also the shortest, with at least size bytes; it may be
     * longer than asked and is not cleared. With no fit it allocates exactly size bytes, which the
     * pool does not count.
     */
    public final synchronized byte[] take(int size) {
        byte[] buffer;
        int total;
        int index;
        for(index = 0; true; ++index) {
            if(index < this.buffers.size()) {
                buffer = (byte[])this.buffers.get(index);
                if(buffer.length >= size) {
                    break;
                }
                continue;
            }

            return new byte[size];
        }

        total = this.totalBytes;
        this.totalBytes = total - buffer.length;
        this.buffers.remove(index);
        this.order.remove(buffer);
        return buffer;
    }

    public final synchronized void release(byte[] buffer) {
        if(buffer != null) {
            int value = buffer.length;
            // Null and arrays larger than the whole cap are not pooled.
            if(value <= this.maxTotalBytes) {
                this.order.add(buffer);
                // A negative result encodes the insertion point as -(point)-1; on an equal length
                // the array goes beside its match, so buffers stays sorted.
                value = Collections.binarySearch(this.buffers, buffer, ByteArrayLengthComparator.INSTANCE);
                int insertAt = 0;
                if(value < 0) {
                    insertAt = -value - 1;
                }
                else {
                    insertAt = value;
                }

                this.buffers.add(insertAt, buffer);
                this.totalBytes += buffer.length;
                this.trim();
            }
        }
    }
}
