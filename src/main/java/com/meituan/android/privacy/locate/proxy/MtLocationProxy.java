/*
 * Singleton that bundles the two location-cache delegates with a permission-check flag. The first
 * getInstance builds it, capturing the flag from LastKnownLocationCache and taking the singletons
 * of LocationCacheManagerImpl and MtLocationCacheImpl. The static init only initializes
 * LastKnownLocationCache and does not create the proxy.
 */
package com.meituan.android.privacy.locate.proxy;

import android.content.Context;

import com.meituan.android.common.locate.cache.LastKnownLocationCache;
import com.meituan.android.privacy.locate.LogUtil;
import com.sankuai.common.utils.ProcessUtils;

public class MtLocationProxy {
    private final ILocationManager managerDelegate;
    private final IMtLocationCache cacheDelegate;
    /**
     * The default true is always overwritten by the constructor.
     */
    private boolean permissionCheck = true;
    private volatile static MtLocationProxy locationProxy;

    private MtLocationProxy() {
        // This is read once, at construction. Later values of LastKnownLocationCache.getInstance().isPermissionCheck() are never seen by
        // isPermissionCheck.
        permissionCheck = LastKnownLocationCache.getInstance().isPermissionCheck();
        managerDelegate = LocationCacheManagerImpl.getInstance();
        cacheDelegate = MtLocationCacheImpl.getInstance();
        LogUtil.log("permissionCheck:" + permissionCheck + " processName:" + ProcessUtils.getCurrentProcessName());
    }

    public static MtLocationProxy getInstance() {
        if (locationProxy == null) {
            synchronized (MtLocationProxy.class) {
                if (locationProxy == null) {
                    locationProxy = new MtLocationProxy();
                }
            }
        }
        return locationProxy;
    }

    public static void init(Context context) {
        LastKnownLocationCache.init(context);
    }

    public IMtLocationCache getCacheDelegate() {
        return cacheDelegate;
    }

    public ILocationManager getManagerDelegate() {
        return managerDelegate;
    }

    /**
     * MtLocationCacheImpl.getLastKnownLocation reads this on every non-null lookup to decide
     * whether to ask the permission guard.
     */
    public boolean isPermissionCheck() {
        return permissionCheck;
    }
}
