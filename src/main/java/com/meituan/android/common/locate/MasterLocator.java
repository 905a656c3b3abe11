package com.meituan.android.common.locate;

import android.content.Context;

import androidx.loader.content.Loader;

import com.meituan.android.common.locate.loader.LocationParams;
import com.meituan.android.common.locate.provider.ContextProvider;

/**
 * The app-wide locator: a forced request runs one single-shot loader, whose fix feeds the
 * fast-location hub for the other loaders.
 */
public class MasterLocator {
    public void forceRequest() {
        Context context = ContextProvider.getContext();
        if (context == null) return;
        Loader<MtLocation> loader = LocationLoaderFactoryImpl.getInstance().createLocationLoader(context,
                ThreadPoolConfig.LoadType.normal, new LocationParams().put("business_id", "master"));
        loader.startLoading();
    }
}
