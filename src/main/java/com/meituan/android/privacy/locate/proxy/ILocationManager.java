/*
 * Declares the location-cache operations that LocationCacheManager forwards to: read the cache,
 * read it and report to a listener, and write a location.
 */
package com.meituan.android.privacy.locate.proxy;

import android.content.Context;

import androidx.annotation.NonNull;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.privacy.locate.LocationCacheManager;

public interface ILocationManager {
    MtLocation getCache();

    void readCacheAndDoWork(String provider, Context context, boolean perMin, long intervalTime, @NonNull LocationCacheManager.CacheListener listener);

    void writeCache(Context context, MtLocation savedLocation);
}
