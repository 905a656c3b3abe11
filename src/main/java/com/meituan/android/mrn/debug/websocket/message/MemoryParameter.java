/*
 * Reports used Java heap, total minus free, as a string.
 */
package com.meituan.android.mrn.debug.websocket.message;

public class MemoryParameter implements BasicParameter {

    private static final int NUMBER_TEN = 10;

    @Override
    public String getValue() {
        // Shifting the KiB value by 10 again gives MiB: 52,428,800 bytes becomes 51,200, then 50.
        long memory = useSize() >> NUMBER_TEN;
        return String.valueOf(memory);
    }

    public long useSize() {
        Runtime runtime1 = Runtime.getRuntime();
        long usingSize = runtime1.totalMemory() - runtime1.freeMemory();
        return usingSize >> NUMBER_TEN;
    }
}
