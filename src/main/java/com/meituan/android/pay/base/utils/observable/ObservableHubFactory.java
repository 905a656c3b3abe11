/*
 * Singleton factory that the static hub cache in ObservableHub uses to build each host's hub.
 */
package com.meituan.android.pay.base.utils.observable;

import com.meituan.android.pay.base.utils.cache.ValueFactory;

final class ObservableHubFactory implements ValueFactory<Object, ObservableHub> {

    private static final ObservableHubFactory INSTANCE = new ObservableHubFactory();

    private ObservableHubFactory(){}

    public static ValueFactory<Object, ObservableHub> getInstance() {
        return INSTANCE;
    }

    /**
     * The host object is ignored, so every call gives a new, empty hub.
     */
    @Override
    public final ObservableHub init(Object o) {
        return new ObservableHub();
    }
}
