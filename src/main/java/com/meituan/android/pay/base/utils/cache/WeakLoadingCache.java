/*
 * LoadingCache whose store is a WeakHashMap, so an entry drops out once its key is no longer
 * strongly reachable elsewhere.
 */
package com.meituan.android.pay.base.utils.cache;

import java.util.Map;
import java.util.WeakHashMap;

public final class WeakLoadingCache<K, V> extends LoadingCache<K, V> {
    protected WeakLoadingCache(Class<V> cls, ValueFactory<K, V> valueFactory) {
        super(valueFactory);
    }

    /**
     * Called from the LoadingCache field initializer, before this class's constructor runs.
     */
    @Override
    protected final Map<K, V> createStore() {
        return new WeakHashMap();
    }

    public static <K, V> WeakLoadingCache<K, V> of2(Class<V> cls, ValueFactory<K, V> valueFactory) {
        return new WeakLoadingCache<>(cls, valueFactory);
    }
}
