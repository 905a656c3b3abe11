package com.meituan.android.mss;

/**
 * Limits and names of the storage client.
 */
public final class MssConstants {

    /** Sign requests slower than this (seconds) are not reported as timings. */
    public static int timeoutSeconds = 10;
    /** Uploads longer than this (seconds) are not reported as timings. */
    public static int monitorMaxSeconds = 600;
    public static final String MONITOR_TAG = "mss";

    private MssConstants() {
    }
}
