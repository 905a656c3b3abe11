package com.meituan.android.mrn.prefetch;

/**
 * How a prefetched page request is cached: used once, or kept and refreshed (UPDATE).
 */
public enum PrefetchCacheMode {
    ONCE,
    UPDATE
}
