/*
 * Returns one shared factory instance. Each call registers the locate config for the context,
 * reads the business id and timeout from the params, and builds a LocationDispatcher. Its
 * DefaultLoadStrategy uses the business id as both name and privacy token and forces neither fast
 * location nor geocoding.
 */
package com.meituan.android.common.locate;

import android.content.Context;

import androidx.loader.content.Loader;

import com.meituan.android.common.locate.loader.DefaultLoadStrategy;
import com.meituan.android.common.locate.loader.LocationDispatcher;
import com.meituan.android.common.locate.loader.LocationParams;

/**
 * The SDK's loader factory: a {@link LocationDispatcher} with the request's business and timeout
 * ("business_id", "locationTimeout" in ms).
 */
public final class LocationLoaderFactoryImpl implements LocationLoaderFactory {
    private static final LocationLoaderFactoryImpl INSTANCE = new LocationLoaderFactoryImpl();

    private LocationLoaderFactoryImpl() {
    }

    public static LocationLoaderFactoryImpl getInstance() {
        return INSTANCE;
    }

    @Override
    public Loader<MtLocation> createLocationLoader(Context context, ThreadPoolConfig.LoadType loadType,
                                                   LocationParams params) {
        // Runs on every loader creation, not once.
        com.meituan.android.common.locate.reporter.LocateConfigRegistrar.init(context);
        String biz = params == null ? "" : params.get("business_id");
        // Null params, or no "locationTimeout" key, give 0, which LocationDispatcher replaces with
        // its 10-second default.
        long timeout = params == null ? 0 : params.getLong("locationTimeout", 0);
        // A missing business_id becomes "" for the name, but the privacy token argument stays
        // null.
        return new LocationDispatcher(context, new DefaultLoadStrategy(biz == null ? "" : biz, biz, false, false),
                loadType, timeout);
    }
}
