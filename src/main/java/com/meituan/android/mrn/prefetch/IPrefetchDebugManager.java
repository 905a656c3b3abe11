package com.meituan.android.mrn.prefetch;

/**
 * The debug panel of page-data prefetching.
 */
public interface IPrefetchDebugManager {
}
