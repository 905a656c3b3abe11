/*
 * LoadingCache with weakly held keys, so an entry vanishes once its key is no longer strongly
 * referenced and is reloaded on the next get. getInstance always keys by RouterManager2.class, so
 * it shares one instance and keeps the first loader.
 */
package com.meituan.android.payrouter.utils;

import com.meituan.android.payrouter.remake.router.manager.RouterManager2;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public final class WeakLoadingCache<K, V> extends LoadingCache<K, V>{

    private static final HashMap caches2 = new HashMap();

    public static WeakLoadingCache getInstance(Loader loader) {
        WeakLoadingCache instance = (WeakLoadingCache) caches2.get(RouterManager2.class);
        if (instance == null) {
            instance = new WeakLoadingCache(loader);
            caches2.put(RouterManager2.class, instance);
        }
        return instance;
    }

    protected WeakLoadingCache(Loader<K, V> loader) {
        super(loader);
    }

    /**
     * Runs from LoadingCache's field initializer during super construction.
     */
    @Override protected final Map<K, V> createMap() {
        return new WeakHashMap<K, V>();
    }

}
