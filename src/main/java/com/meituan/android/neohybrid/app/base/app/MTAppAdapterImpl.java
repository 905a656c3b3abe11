/*
 * Adapter that keeps the app info and network config passed to init and returns them from its
 * getters, on top of the managers inherited from the base context.
 */
package com.meituan.android.neohybrid.app.base.app;

import com.meituan.android.neohybrid.framework.compat.MTAppAdapter;
import com.meituan.android.neohybrid.protocol.app.AppInfo;
import com.meituan.android.neohybrid.protocol.app.NetworkConfig;

public class MTAppAdapterImpl extends BaseApp implements MTAppAdapter {
    private AppInfo container;
    private NetworkConfig appInfo;


    /**
     * Until init runs, both getters return null; calling init again replaces both values.
     */
    @Override
    public final void init(AppInfo containerInfo, NetworkConfig networkConfig) {
        this.container = containerInfo;
        this.appInfo = networkConfig;
    }

    @Override
    public final NetworkConfig getNetworkConfig() {
        return this.appInfo;
    }

    @Override
    public final AppInfo getAppInfo() {
        return this.container;
    }
}
