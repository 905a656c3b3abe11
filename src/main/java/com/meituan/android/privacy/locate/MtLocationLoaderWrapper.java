package com.meituan.android.privacy.locate;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.content.Loader;

import com.meituan.android.common.locate.LocationLoaderFactory;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.ThreadPoolConfig;
import com.meituan.android.common.locate.loader.LocationParams;
import com.meituan.android.privacy.locate.lifecycle.Lifecycle;
import com.meituan.android.privacy.locate.lifecycle.LifecycleListener;
import com.meituan.android.privacy.proxy.MtSystemCallManager;

/**
 * Makes location loaders for a business id: a loader is made only when the id may locate
 * ("Locate.once"), and a loader bound to a lifecycle stops when it ends.
 */
public class MtLocationLoaderWrapper {
    private static final String[] LOCATION = {"Locate.once"};
    protected final String bid;
    protected final LocationLoaderFactory factory;
    @Nullable
    private Lifecycle lifecycle;

    public MtLocationLoaderWrapper(String bid, LocationLoaderFactory factory) {
        this.bid = bid;
        this.factory = factory;
    }

    /**
     * Null when the activity is gone or there is no factory.
     */
    @Nullable
    public static MtLocationLoaderWrapper with(Activity activity, String bid, LocationLoaderFactory factory) {
        if (activity == null || activity.isFinishing() || factory == null) {
            return null;
        }
        return new MtLocationLoaderWrapper(bid, factory);
    }

    @NonNull
    public static MtLocationLoaderWrapper withLifecycle(@NonNull Lifecycle lifecycle, String bid, LocationLoaderFactory factory) {
        MtLocationLoaderWrapper wrapper = new MtLocationLoaderWrapper(bid, factory);
        wrapper.lifecycle = lifecycle;
        return wrapper;
    }

    /**
     * The factory's loader, or null when the business id may not locate.
     */
    @Nullable
    public Loader<MtLocation> createMtLocationLoader(Context context, ThreadPoolConfig.LoadType loadType, LocationParams params) {
        if (factory == null || !new MtSystemCallManager().isAllowed(bid, LOCATION)) {
            return null;
        }
        final Loader<MtLocation> loader = factory.createLocationLoader(context, loadType, params);
        if (loader != null && lifecycle != null) {
            lifecycle.addListener(new LifecycleListener() {
                @Override
                public void onDestroy() {
                    loader.stopLoading();
                }
            });
        }
        return loader;
    }
}
