/*
 * Base application context that creates one service registry, one bridge manager and one plugin
 * manager in its constructor and returns those same instances from its getters for the object's
 * lifetime. The getters are final, so subclasses can add app and network data but cannot replace
 * these managers.
 */
package com.meituan.android.neohybrid.app.base.app;

import com.meituan.android.neohybrid.app.base.bridge.BridgeManagerImpl;
import com.meituan.android.neohybrid.app.base.plugin.PluginManagerImpl;
import com.meituan.android.neohybrid.app.base.service.ServiceRegistry;
import com.meituan.android.neohybrid.protocol.app.AppContext;
import com.meituan.android.neohybrid.protocol.bridge.BridgeManager2;
import com.meituan.android.neohybrid.protocol.plugin.PluginManager;

/**
 * 注入一些列Service，如PluginManager，BridgeManager，ServiceManager等
 */
public abstract class BaseApp implements AppContext {
    private final ServiceRegistry serviceManager;

    private final BridgeManagerImpl bridgeManager;

    private final PluginManagerImpl pluginManager;

    /**
     * Each instance builds its own managers; nothing here is shared statically between instances.
     */
    public BaseApp() {
        serviceManager = new ServiceRegistry();
        bridgeManager = new BridgeManagerImpl();
        pluginManager = new PluginManagerImpl();
    }

    @Override
    public final PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public final BridgeManager2 getBridgeManager() {
        return bridgeManager;
    }

    @Override
    public final ServiceRegistry getServiceManager() {
        return serviceManager;
    }

}
