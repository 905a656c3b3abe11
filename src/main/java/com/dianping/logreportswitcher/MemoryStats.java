package com.dianping.logreportswitcher;

/**
 * Memory figures of this process.
 */
public final class MemoryStats {

    private MemoryStats() {
    }

    /** The Java heap in use, in MB. */
    public static int getUsedMemory() {
        Runtime runtime = Runtime.getRuntime();
        return (int) ((runtime.totalMemory() - runtime.freeMemory()) / (1024 * 1024));
    }
}
