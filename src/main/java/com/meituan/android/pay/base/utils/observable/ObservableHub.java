/*
 * Keeps one hub per host object in a static cache, and inside each hub one ObservableValue per
 * observed class, both made on demand by their factories. Callers get a hub with forObject, then a
 * typed value with forClass; disposeAll empties the hub.
 */
package com.meituan.android.pay.base.utils.observable;

import com.meituan.android.pay.base.utils.cache.LoadingCache;
import com.meituan.android.pay.base.utils.cache.WeakLoadingCache;

/**
 * 数据监听器集合
 */
public final class ObservableHub {
    private static final WeakLoadingCache<Object, ObservableHub> INSTANCES = WeakLoadingCache.of2(ObservableHub.class, ObservableHubFactory.getInstance());

    /**
     * Keyed by the observed class; ObservableValueFactory passes the key on as the value's type,
     * which is what makes forClass's unchecked cast line up.
     */
    private final LoadingCache<Class<?>, ObservableValue> hubsByClass = LoadingCache.of(ObservableValue.class, ObservableValueFactory.getInstance());

    public final void disposeAll() {
        for (ObservableValue observableValue : hubsByClass.values()) {
            if (observableValue != null) {
                observableValue.clear();
            }
        }
        hubsByClass.clear();
    }

    public static ObservableHub forObject(Object host) {
        return INSTANCES.get(host);
    }

    public final <T> ObservableValue<T> forClass(Class<T> targetClass) {
        return (ObservableValue<T>)hubsByClass.get(targetClass);
    }
}
