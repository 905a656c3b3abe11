package com.meituan.android.singleton;

import com.meituan.android.common.locate.LocationLoaderFactory;

/**
 * The location loader factory of the process, bound by the location SDK's launch task.
 * Null until bound.
 */
public final class LocationLoaderFactorySingleton {

    private static volatile LocationLoaderFactory instance;

    private LocationLoaderFactorySingleton() {
    }

    public static void bindInstance(LocationLoaderFactory factory) {
        instance = factory;
    }

    public static LocationLoaderFactory getInstance() {
        return instance;
    }
}
