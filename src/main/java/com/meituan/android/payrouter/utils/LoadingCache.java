/*
 * Lazy per-key cache: get returns a stored value or asks the loader and stores its answer.
 * getInstance keeps one cache per value class in a static map, so the first loader given for a
 * class is kept and later ones are ignored.
 */
package com.meituan.android.payrouter.utils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class LoadingCache<K, V> {
    private static final HashMap caches = new HashMap();

    public static <K, V> LoadingCache<K, V> getInstance(Class<V> type, Loader<K, V> loader) {
        LoadingCache<K, V> instance = (LoadingCache<K, V>) caches.get(type);
        if (instance == null) {
            instance = new LoadingCache<K, V>(loader);
            caches.put(type, instance);
        }
        return instance;
    }

    protected final Map<K, V> values = createMap();
    protected final Loader<K, V> loader;

    protected LoadingCache(Loader<K, V> loader) {
        this.loader = loader;
    }

    public final V get(K key) {
        // A null from the loader is stored but still counts as a miss, so the loader runs again on
        // the next get.
        V v = values.get(key);
        if (v != null)
            return v;
        if (loader != null) {
            v = loader.init(key);
            values.put(key, v);
        }
        return v;
    }

    protected Map<K, V> createMap() {
        return new HashMap<K, V>();
    }

    public final Collection<V> getValues() {
        return values.values();
    }

    public interface Loader<K, V> {
        V init(K key);
    }

}
