/*
 * Singleton factory for ObservableHub's per-class cache, building the ObservableValue for a class
 * the first time that class is asked for, so forClass never needs an explicit registration step.
 */
package com.meituan.android.pay.base.utils.observable;

import com.meituan.android.pay.base.utils.cache.ValueFactory;

/**
 * 数据监听器工厂
 */
@SuppressWarnings("rawtypes")
final class ObservableValueFactory implements ValueFactory<Class<?>, ObservableValue> {

    private static final ObservableValueFactory INSTANCE = new ObservableValueFactory();

    private ObservableValueFactory() {
    }

    public static ValueFactory<Class<?>, ObservableValue> getInstance() {
        return INSTANCE;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final ObservableValue init(Class<?> key) {
        // The cache key is the observed class and becomes valueType.
        return new ObservableValue(key);
    }
}
