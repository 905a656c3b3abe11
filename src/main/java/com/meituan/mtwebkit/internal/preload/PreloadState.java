/*
 * Process-wide singleton that records preload progress: an initialized flag, a timestamp, a bit
 * set built from step names, and a listener list. The holder class creates the instance on the
 * first getInstance call, relying on the JVM's thread-safe class initialization.
 */
package com.meituan.mtwebkit.internal.preload;

import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PreloadState {
    static final class InstanceHolder {
        static final PreloadState instance = new PreloadState();
    }

    private static final Object sLock = new Object();

    public static PreloadState getInstance() {
        return InstanceHolder.instance;
    }

    private volatile boolean initialized = false;
    private final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList();

    private volatile long timestamp = 0;
    /**
     * Guarded by the instance monitor through the synchronized getFlags and addFlag, not by sLock.
     */
    private int flags = 0;

    public final long getTimestamp() {
        return timestamp;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final boolean isInitialized() {
        return this.initialized;
    }

    public final void markInitialized() {
        synchronized (sLock) {
            this.initialized = true;
        }
    }

    public final void clearListeners() {
        // Each element is cast to PreloadListener and null-checked before clearing, so a null or
        // foreign element throws and the list is left as it was.
        for (Object listener : listeners) {
            Objects.requireNonNull((PreloadListener) listener);
        }
        listeners.clear();
    }

    PreloadState() {
    }

    public synchronized final int getFlags() {
        return flags;
    }

    public synchronized final void addFlag(String name) {
        // Unknown names leave flags unchanged, repeats are harmless, and a null name throws
        // NullPointerException. Example: "Init" then "awInit" gives 1 | 4 = 5.
        switch (name) {
            case "awInit":
                flags |= 1 << 2;
                break;
            case "mtwebkit":
                flags |= 1 << 1;
                break;
            case "Init":
                flags |= 1;
                break;
        }
    }

    // 输出 input 低 3 位的二进制字符串，高位在前
    public final String toBitString(final int input) {
        final StringBuilder builder = new StringBuilder();
        // Example: input 5 gives k=3 -> bit 2 = 1, k=2 -> 0, k=1 -> 1, so "101".
        for (int k = 3; k > 0; k--) {
            builder.append((input >> (k - 1)) & 1);
        }
        return builder.toString();
    }
}
