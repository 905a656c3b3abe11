package com.meituan.android.singleton;

import com.meituan.android.common.locate.LocationLoaderFactory;

/**
 * The location loader factory of the process; see {@link LocationLoaderFactorySingleton}.
 */
public final class LocationSingleton {

    private LocationSingleton() {
    }

    public static LocationLoaderFactory getInstance() {
        return LocationLoaderFactorySingleton.getInstance();
    }
}
