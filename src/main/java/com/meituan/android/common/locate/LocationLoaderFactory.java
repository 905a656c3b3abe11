package com.meituan.android.common.locate;

import android.content.Context;

import androidx.loader.content.Loader;

import com.meituan.android.common.locate.loader.LocationParams;

/**
 * Makes location loaders (bound in LocationLoaderFactorySingleton by the locate launch task).
 */
public interface LocationLoaderFactory {
    Loader<MtLocation> createLocationLoader(Context context, ThreadPoolConfig.LoadType loadType, LocationParams params);
}
