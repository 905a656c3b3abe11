/*
 * Builds one process-wide FrameworkContext from the Android context and app adapter, then starts
 * the service manager, the plugin manager and the service hub, and finally dispatches create
 * through a LifecycleDispatcher built over the plugin list. init is synchronized, so concurrent
 * callers wait, and calls after a success do nothing. getRuntimeContext is the shared access point
 * that other classes read.
 */
package com.meituan.android.neohybrid.framework;

import android.content.Context;

import com.meituan.android.neohybrid.app.base.plugin.PluginManagerImpl;
import com.meituan.android.neohybrid.app.base.service.AppServiceHub;
import com.meituan.android.neohybrid.framework.context.FrameworkContext;
import com.meituan.android.neohybrid.framework.lifecycle.LifecycleDispatcher;
import com.meituan.android.neohybrid.protocol.app.AppContext;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 客户端注入环境变量，入口模块
 */
public final class NeoRuntime {

    /**
     * The flag is set before the try block and cleared if this call fails, so a later call can
     * retry. Only the first successful call's arguments are used.
     */
    private static final AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Stays null until an init call reaches the FrameworkContext construction.
     */
    private static FrameworkContext runtimeContext;

    public static synchronized void init(Context context, AppContext appAdapter) {
        if (initialized.compareAndSet(false, true)) {
            try {
                // A null context throws here, is caught below and comes back wrapped as "init neo
                // failed", with the flag cleared.
                if (context == null) {
                    throw new RuntimeException("init neo, context or appAdapter must not null");
                }
                runtimeContext = new FrameworkContext(context, appAdapter);
                runtimeContext.getServiceManager().init();
                ((PluginManagerImpl) runtimeContext.getPluginManager()).init();
                AppServiceHub serviceHub = runtimeContext.getServiceManager().getServiceHub();
                serviceHub.init();
                // Passes null rather than a container context when fetching plugins. Create is
                // dispatched only after all earlier init steps have succeeded.
                LifecycleDispatcher lifecycleDispatcher = new LifecycleDispatcher(runtimeContext, ((PluginManagerImpl) runtimeContext.getPluginManager()).getPlugins(null));
                lifecycleDispatcher.dispatchCreate();
            } catch (Exception e) {
                initialized.set(false);
                throw new RuntimeException("init neo failed", e);
            }
        }
    }

    public static FrameworkContext getRuntimeContext() {
        return runtimeContext;
    }
}
