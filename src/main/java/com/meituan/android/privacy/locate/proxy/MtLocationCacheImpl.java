/*
 * Provides last-known locations per key from LastKnownLocationCache, optionally enhanced with
 * timing strings. A configured location interceptor replaces the whole lookup: it receives the
 * previous result held in mCache, and its answer becomes the new mCache. Otherwise lookups read
 * the in-memory cache and, when MtLocationProxy's flag is set, pass non-null hits through a
 * permission check. On a miss the cache can be loaded synchronously, while init starts that load
 * once on a background thread.
 */
package com.meituan.android.privacy.locate.proxy;

import android.content.Context;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.cache.LastKnownLocationCache;
import com.meituan.android.privacy.interfaces.IPermissionGuard;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.android.privacy.locate.LocationConfig;
import com.sankuai.android.jarvis.Jarvis;

public class MtLocationCacheImpl implements IMtLocationCache {

    private static final String INIT_THREAD_NAME = "location_cache_reader";
    /**
     * Set before the loader thread starts, so a call that arrives while loading is still in
     * progress returns without waiting.
     */
    private volatile boolean mInit;
    /**
     * Last value returned by getLastKnownLocation or by an interceptor; it is the input the
     * interceptor sees on the next call.
     */
    private volatile MtLocation mCache;

    private static volatile MtLocationCacheImpl instance;

    public static MtLocationCacheImpl getInstance() {
        if (instance == null) {
            synchronized (MtLocationCacheImpl.class) {
                if (instance == null) {
                    instance = new MtLocationCacheImpl();
                }
            }
        }
        return instance;
    }

    private MtLocationCacheImpl() {
    }

    @Override
    public MtLocation getEnhanceLastKnowLocation(final String key, final Context context) {
        LocationConfig.ILocationInterceptor locationInterceptor = LocationConfig.getLocationInterceptor();
        if (locationInterceptor != null) {
            // Whatever the interceptor returns, including null, is stored and returned without
            // consulting LastKnownLocationCache or the permission check.
            mCache = locationInterceptor.intercept(mCache);
            return mCache;
        }
        // Times are passed to enhance as decimal strings of epoch milliseconds; timestamp is taken
        // before the lookup and checkTime after it.
        final String timestamp = String.valueOf(System.currentTimeMillis());
        final MtLocation location = getLastKnownLocation(key);
        final String checkTime = String.valueOf(System.currentTimeMillis());
        if (location != null) {
            //缓存不为空，构建EnhanceLastKnowLocation对象
            return getLastCache(key, context, location, timestamp, checkTime, "-1", "-1", "-1");
        }
        // On a miss, LastKnownLocationCache.getInstance().load(context) runs synchronously between start and end, then the lookup
        // is repeated once. The result may still be null.
        final String start = String.valueOf(System.currentTimeMillis());
        LastKnownLocationCache.getInstance().load(context);
        final String end = String.valueOf(System.currentTimeMillis());
        final MtLocation l = getLastKnownLocation(key);
        final String callbackTime = String.valueOf(System.currentTimeMillis());
        return getLastCache(key, context, l, timestamp, checkTime, start, end, callbackTime);
    }


    /**
     * perparedTime receives checkTime, and all eight values are passed unchanged to
     * LastKnownLocationCache.enhance.
     */
    private MtLocation getLastCache(String key, Context context, MtLocation l, String startApi, String perparedTime, String start, String end, String callback) {
        return LastKnownLocationCache.getInstance().enhance(key, context, l, startApi, perparedTime, start, end, callback);
    }

    @Override
    public MtLocation getLastKnownLocation(String key) {
        LocationConfig.ILocationInterceptor locationInterceptor = LocationConfig.getLocationInterceptor();
        if (locationInterceptor != null) {
            mCache = locationInterceptor.intercept(mCache);
            return mCache;
        }
        final MtLocation location = LastKnownLocationCache.getInstance().getLocation(key);
        // mCache is updated here even when the lookup misses, so it becomes null.
        mCache = location;
        if (location == null) {
            return null;
        }
        // This check runs on every non-null read while the proxy's flag is set. With no guard
        // available, null is returned and LastKnownLocationCache.getInstance().clear() is not called.
        if (MtLocationProxy.getInstance().isPermissionCheck()) {
            IPermissionGuard createPermissionGuard = Privacy.createPermissionGuard();
            if (createPermissionGuard == null) {
                mCache = null;
                return null;
            } else {
                int result = createPermissionGuard.checkPermission(null, "Locate.once", "__checkOnly");
                // any result other than -13 drops the cached location
                if (result != -13) {
                    LastKnownLocationCache.getInstance().clear();
                    mCache = null;
                    return null;
                }
            }
        }
        return location;
    }

    /**
     * On a first miss this runs LastKnownLocationCache.getInstance().load(context) synchronously and looks up once more, so it can
     * block the caller.
     */
    @Override
    public MtLocation getLastKnownLocationSync(final String key, final Context context) {
        MtLocation l = getLastKnownLocation(key);
        if (l != null) {
            return l;
        }
        LastKnownLocationCache.getInstance().load(context);
        // The load runs on the caller's thread, and this second lookup may still return null.
        return getLastKnownLocation(key);
    }

    @Override
    public void init(final Context context) {
        if (mInit) {
            return;
        }
        // Double-checked on the volatile flag so that concurrent first calls start only one loader
        // thread.
        synchronized (this) {
            if (mInit) {
                return;
            }
            mInit = true;
            Jarvis.newThread(INIT_THREAD_NAME, new Runnable() {
                @Override
                public void run() {
                    // Fills LastKnownLocationCache only; mCache is not touched here and changes on
                    // the next lookup.
                    LastKnownLocationCache.getInstance().load(context);

                }
            }).start();
        }
    }
}
