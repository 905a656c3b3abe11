/*
 * Map-backed cache that builds a missing value through its ValueFactory on the first get and
 * stores it; subclasses choose the backing map by overriding createStore.
 */
package com.meituan.android.pay.base.utils.cache;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class LoadingCache<K, V> {
    /**
     * createStore runs during field initialization, before any subclass constructor body, so
     * overrides must not depend on subclass fields.
     */
    protected final Map<K, V> store = createStore();
    protected final ValueFactory<K, V> loader;

    protected LoadingCache(ValueFactory valueFactory) {
        loader = valueFactory;
    }

    public final V get(K key) {
        V value = store.get(key);
        // A null from the factory is stored but still counts as a miss, so the factory runs again
        // on the next get; with no loader, get returns null.
        if (value == null && loader != null) {
            value = loader.init(key);
            store.put(key, value);
        }
        return value;
    }

    public static <K, V> LoadingCache<K, V> of(Class<V> cls, ValueFactory<K, V> valueFactory) {
        return new LoadingCache<>(valueFactory);
    }

    protected Map<K, V> createStore() {
        return new HashMap<>();
    }


    public final void clear() {
        this.store.clear();
    }

    public final Collection<V> values() {
        return this.store.values();
    }
}
