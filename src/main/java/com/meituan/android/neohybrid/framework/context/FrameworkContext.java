/*
 * Gathers the Android Context and the app-wide parts of an AppContext into one object, reading
 * each part once in the constructor. The Context, AppInfo and NetworkConfig are fixed after that.
 * The bridge, plugin and service managers may be null at construction; each is then fetched from
 * NeoRuntime's runtime context on first request and cached. Each instance owns its own
 * AttributeStore.
 */
package com.meituan.android.neohybrid.framework.context;

import android.content.Context;

import com.meituan.android.neohybrid.app.base.service.ServiceRegistry;
import com.meituan.android.neohybrid.framework.NeoRuntime;
import com.meituan.android.neohybrid.framework.app.AttributeStore;
import com.meituan.android.neohybrid.protocol.app.AppContext;
import com.meituan.android.neohybrid.protocol.app.AppInfo;
import com.meituan.android.neohybrid.protocol.app.NetworkConfig;
import com.meituan.android.neohybrid.protocol.bridge.BridgeManager2;
import com.meituan.android.neohybrid.protocol.plugin.PluginManager;

/**
 * 框架上下文类
 */
public final class FrameworkContext {

    private final AttributeStore appHolder;

    /**
     * 构造方法
     *
     * @param context    Context
     * @param appContext AppContext
     */
    public FrameworkContext(Context context, AppContext appContext) {
        // appContext must be non-null because a getter is called on it for each field; since each
        // value is read only once, later changes behind those getters are not seen here.
        this.appContext = context;
            this.appConfig = appContext.getAppInfo();
        this.appInfo = appContext.getNetworkConfig();
        this.serviceManager = appContext.getServiceManager();
        this.bridgeManager = appContext.getBridgeManager();
        this.pluginManager = appContext.getPluginManager();
        // A new store is made for each FrameworkContext, so instances do not share attributes
        // through it.
        this.appHolder = new AttributeStore();
    }

    private BridgeManager2 bridgeManager;

    /**
     * 返回桥接层管理器，未设置时取运行时上下文中的实例
     *
     * @return BridgeManager2
     */
    public final BridgeManager2 getBridgeManager() {
        // If the AppContext supplied no bridge manager, the runtime context's manager is fetched
        // and cached; if that is null too, the next call asks again.
        if (bridgeManager == null) {
            bridgeManager = NeoRuntime.getRuntimeContext().getBridgeManager();
        }
        return bridgeManager;
    }

    private PluginManager pluginManager;

    /**
     * 返回插件管理器实例，未设置时取运行时上下文中的实例
     *
     * @return PluginManager
     */
    public final PluginManager getPluginManager() {
        // Uses the same lazy fallback and caching as getBridgeManager.
        if (pluginManager == null) {
            pluginManager = NeoRuntime.getRuntimeContext().getPluginManager();
        }
        return pluginManager;
    }

    private ServiceRegistry serviceManager;

    /**
     * 返回服务管理器实例，未设置时取运行时上下文中的实例
     *
     * @return ServiceRegistry
     */
    public final ServiceRegistry getServiceManager() {
        // Uses the same fallback; getServices also goes through here.
        if (serviceManager == null) {
            serviceManager = NeoRuntime.getRuntimeContext().getServiceManager();
        }
        return serviceManager;
    }

    /**
     * The name some callers use for {@link #getServiceManager()}.
     */
    public final ServiceRegistry getServices() {
        return getServiceManager();
    }

    /**
     * Holds the AppInfo read in the constructor; getAppConfig and getAppInfo both return it.
     */
    private final AppInfo appConfig;

    /**
     * 返回应用基础配置
     *
     * @return AppInfo
     */
    public final AppInfo getAppConfig() {
        return appConfig;
    }

    /** The name the services use for {@link #getAppConfig()}. */
    public final AppInfo getAppInfo() {
        return appConfig;
    }

    /**
     * Holds the NetworkConfig read in the constructor.
     */
    private final NetworkConfig appInfo;

    /**
     * 返回应用基础网络配置
     *
     * @return NetworkConfig
     */
    public final NetworkConfig getNetworkConfig() {
        return appInfo;
    }

    /**
     * Holds the Android Context passed in, not the AppContext.
     */
    private final Context appContext;

    /**
     * 返回上下文实例
     *
     * @return Context
     */
    public final Context getContext() {
        return appContext;
    }

    /**
     * 返回应用Holder
     *
     * @return AttributeStore
     */
    public final AttributeStore getAppHolder() {
        return appHolder;
    }

}
