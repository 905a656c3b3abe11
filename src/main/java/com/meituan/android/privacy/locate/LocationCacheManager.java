/*
 * Forwards each static call to the ILocationManager that MtLocationProxy holds, fetching that
 * delegate again on every call. Because nothing is stored here, a delegate set later in the proxy
 * applies from the next call on. Arguments and listener pass through unchanged, so what the cache
 * does with them is up to the delegate.
 */
package com.meituan.android.privacy.locate;

import android.content.Context;

import androidx.annotation.NonNull;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.privacy.locate.proxy.ILocationManager;
import com.meituan.android.privacy.locate.proxy.MtLocationProxy;

/**
 * Entry to the persisted location cache that location loaders read before locating and write
 * after.
 */
public class LocationCacheManager {

    public interface CacheListener {
        void onLocationCachePrepared(MtLocation location, boolean needLocation);
    }

    /**
     * Looked up on every call rather than kept in a field, so this class never holds a stale
     * delegate.
     */
    private static ILocationManager delegate() {
        return MtLocationProxy.getInstance().getManagerDelegate();
    }

    public static MtLocation getCache() {
        return delegate().getCache();
    }

    public static void readCacheAndDoWork(String provider, Context context, boolean perMin, long intervalTime, @NonNull CacheListener listener) {
        delegate().readCacheAndDoWork(provider, context, perMin, intervalTime, listener);
    }

    public static void writeCache(Context context, MtLocation location) {
        delegate().writeCache(context, location);
    }
}
