package com.meituan.android.pay.base.utils.observable;

import com.meituan.android.pay.base.utils.cache.ValueFactory;

/**
 * 数据监听器工厂
 */
final class ObservableValueFactory<T extends Object> implements ValueFactory<ObservableValue<T>> {

    private static final ObservableValueFactory INSTANCE = new ObservableValueFactory<>();

    private ObservableValueFactory() {
    }

    public static <T extends Object> ValueFactory<ObservableValue<T>> getInstance() {
        return INSTANCE;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final ObservableValue<T> init(Object key) {
        // The cache key is the observed class and becomes valueType, so keys must be the Class of
        // T.
        return new ObservableValue<T>((Class<T>)key);
    }
}
