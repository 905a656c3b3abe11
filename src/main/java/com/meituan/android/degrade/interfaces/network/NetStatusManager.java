/*
 * Exposes a process-wide degraded flag from the first NetStatusProvider that ServiceLoader finds,
 * and reports not degraded when none loads.
 */
package com.meituan.android.degrade.interfaces.network;

import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.List;

public final class NetStatusManager {

    private NetStatusProvider provider;

    NetStatusManager() {
        try {
            // Any exception during loading is swallowed, which leaves provider null so that
            // isDegraded returns false.
            List<NetStatusProvider> list = ServiceLoader.loadServices(NetStatusProvider.class, "NetStatusProviderImpl");
            if (null != list && !list.isEmpty()) {
                provider = list.get(0);
            }
        } catch (Exception e) {
            //ignore
        }

    }

    /**
     * 当前是否降级
     *
     * @return 是否降级
     */
    public boolean isDegraded() {
        if (provider != null) {
            return provider.isDegraded();
        }
        return false;
    }

    /**
     * The holder class defers construction, and so service loading, to the first getInstance call;
     * class initialization makes this thread-safe.
     */
    private static final class Holder {
        private static final NetStatusManager INSTANCE = new NetStatusManager();
    }

    public static NetStatusManager getInstance() {
        return Holder.INSTANCE;
    }
}
