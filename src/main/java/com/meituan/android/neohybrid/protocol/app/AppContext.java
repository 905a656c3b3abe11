/*
 * Declares the app-level services a hybrid container relies on: network settings, app and user
 * details, the plugin and bridge managers, and a service registry.
 */
package com.meituan.android.neohybrid.protocol.app;

import com.meituan.android.neohybrid.app.base.service.ServiceRegistry;
import com.meituan.android.neohybrid.protocol.bridge.BridgeManager2;
import com.meituan.android.neohybrid.protocol.plugin.PluginManager;

public interface AppContext {
    NetworkConfig getNetworkConfig();

    AppInfo getAppInfo();

    PluginManager getPluginManager();

    BridgeManager2 getBridgeManager();

    ServiceRegistry getServiceManager();
}
