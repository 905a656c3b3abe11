/*
 * Holds, for the whole process, the prefetch debug flag and the provider. Both fields are
 * volatile, so a write on one thread is seen by the others.
 */
package com.meituan.android.mrn.prefetch;

/**
 * Page-data prefetching: its debug switch and the app's provider.
 */
public class PrefetchManager {
    private static final PrefetchManager INSTANCE = new PrefetchManager();

    public volatile boolean isDebug;
    private volatile IPrefetchProvider mProvider = new DefaultPrefetchProvider();

    public static PrefetchManager getInstance() {
        return INSTANCE;
    }

    public IPrefetchProvider getPrefetchProvider() {
        return mProvider;
    }

    public void setPrefetchProvider(IPrefetchProvider provider) {
        // A null provider is replaced by a new DefaultPrefetchProvider, so getPrefetchProvider
        // never returns null.
        mProvider = provider == null ? new DefaultPrefetchProvider() : provider;
    }
}
