/*
 * Wraps the proxy's IMtLocationCache in one instance built eagerly when the class loads. Each
 * method fetches the cache delegate from MtLocationProxy at call time and forwards the key and
 * context unchanged. As a result, this class keeps no location or state of its own, and init only
 * passes the context on.
 */
package com.meituan.android.privacy.locate;

import android.content.Context;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.privacy.locate.proxy.IMtLocationCache;
import com.meituan.android.privacy.locate.proxy.MtLocationProxy;

/**
 * The last known location for a caller key, from the privacy-checked cache.
 */
public class MtLocationCache {
    /**
     * Built when the class initialises, so getInstance always returns this same object without
     * locking.
     */
    private static final MtLocationCache INSTANCE = new MtLocationCache();

    public static MtLocationCache getInstance() {
        return INSTANCE;
    }

    /**
     * Fetched on every call, so a delegate swapped in the proxy is used from the next call on.
     */
    private IMtLocationCache delegate() {
        return MtLocationProxy.getInstance().getCacheDelegate();
    }

    public MtLocation getLastKnownLocation(String key) {
        return delegate().getLastKnownLocation(key);
    }

    public MtLocation getLastKnownLocationSync(String key, Context context) {
        return delegate().getLastKnownLocationSync(key, context);
    }

    public MtLocation getEnhanceLastKnowLocation(String key, Context context) {
        return delegate().getEnhanceLastKnowLocation(key, context);
    }

    public void init(Context context) {
        delegate().init(context);
    }
}
