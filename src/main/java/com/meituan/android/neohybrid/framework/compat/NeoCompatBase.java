/*
 * Sets up one hybrid container in the constructor. It makes sure NeoRuntime has a context, turns
 * the argument bundle into a NeoConfig, and picks a WebCompat kernel by a name resolved from the
 * page URL. It then builds a NeoContextImpl whose listener, config provider and kernel bridge all
 * point back to this object. Next it fetches the plugins for that context and wraps them in two
 * dispatchers: one fed by kernel events and one for the view lifecycle. The fields are
 * package-private because those helper classes read them directly.
 */
package com.meituan.android.neohybrid.framework.compat;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.meituan.android.neohybrid.app.base.plugin.PluginManagerImpl;
import com.meituan.android.neohybrid.app.base.service.NeoLogger;
import com.meituan.android.neohybrid.framework.NeoRuntime;
import com.meituan.android.neohybrid.framework.context.NeoContextImpl;
import com.meituan.android.neohybrid.framework.context.ContextHolder;
import com.meituan.android.neohybrid.framework.kernel.KernelDelegate;
import com.meituan.android.neohybrid.framework.lifecycle.PluginLifecycleDispatcher;
import com.meituan.android.neohybrid.framework.lifecycle.ViewLifecycleDispatcher;
import com.meituan.android.neohybrid.protocol.config.NeoConfig;
import com.meituan.android.neohybrid.protocol.context.ContainerContext;
import com.meituan.android.neohybrid.protocol.kernel.WebCompat;
import com.meituan.android.neohybrid.protocol.plugin.NeoPlugin;
import com.meituan.android.neohybrid.protocol.plugin.PluginManager;
import com.meituan.android.neohybrid.protocol.utils.KernelNameResolver;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.List;

abstract class NeoCompatBase {
    NeoLogger appService;
    NeoContextImpl context;

    PluginLifecycleDispatcher containerLifecycle;
    NeoConfig config;
    WebCompat kernel;
    Bundle arguments;
    ViewLifecycleDispatcher lifecycleDispatcher;

    NeoCompatBase(Context context, @NonNull Bundle bundle) {
        // The runtime is set up with the application context, never the passed one; a null
        // application context aborts construction.
        Context applicationContext = context.getApplicationContext();
        if (applicationContext == null) {
            throw new RuntimeException("context must not null");
        }
        // Starts the runtime on demand only when none exists yet and the application class name
        // matches the one given here. It uses the first adapter registered under this key.
        if (NeoRuntime.getRuntimeContext() == null && applicationContext.getApplicationInfo().name.equals("com.sankuai.meituan.MeituanApplication")) {
            MTAppAdapter mTAppAdapter = ServiceLoader.loadServices(MTAppAdapter.class, "mt_app_adapter").iterator().next();
            if (mTAppAdapter != null) {
                mTAppAdapter.init(new AppInfoProvider(applicationContext), new NetworkConfigProvider());
                NeoRuntime.init(applicationContext, mTAppAdapter);
            }
        }
        // From here on the runtime must exist, either from the branch above or from an earlier
        // NeoRuntime.init call; otherwise this line throws NullPointerException.
        this.appService = NeoRuntime.getRuntimeContext().getServiceManager().getLogger();
        this.arguments = bundle;
        NeoConfig neoConfig = new NeoConfig(bundle);
        this.config = neoConfig;
        String kernelName = KernelNameResolver.resolve(neoConfig.getUrl());
        List loadServices = ServiceLoader.loadServices(WebCompat.class, kernelName);
        WebCompat webCompat;
        // With no registered kernel, debug builds fail at once with the kernel name in the
        // message; other builds continue with a null kernel.
        if (loadServices != null && loadServices.size() > 0) {
            webCompat = (WebCompat) loadServices.get(0);
        } else {
            if (NeoRuntime.getRuntimeContext().getAppConfig().isDebugMode()) {
                throw new RuntimeException("Can not found implementation for kernel: " + kernelName);
            }
            webCompat = null;
        }
        this.kernel = webCompat;
        this.context = new NeoContextImpl(context, new ContainerListener(this), new CompatConfigProvider(this), new KernelBridge(this));
        // A missing kernel finishes the host activity when there is one, but construction still
        // completes.
        if (this.kernel == null && getContext() != null && getContext().getActivity() != null) {
            getContext().getActivity().finish();
        }
        PluginManager pluginManager = NeoRuntime.getRuntimeContext().getPluginManager();
        NeoContextImpl neoContextImpl = this.context;
        List<NeoPlugin> plugins = ((PluginManagerImpl) pluginManager).getPlugins(neoContextImpl);
        this.config.getUrl();
        this.containerLifecycle = new PluginLifecycleDispatcher(new ContextHolder(this.context), plugins);
        if (this.kernel != null) {
            // KernelDelegate routes kernel events into containerLifecycle, the same dispatcher
            // ContainerListener uses for timeouts and resizes.
            this.kernel.setListener(new KernelDelegate(this.containerLifecycle));
        }
        this.lifecycleDispatcher = new ViewLifecycleDispatcher(this.context, plugins);
        this.lifecycleDispatcher.dispatchPause();
    }

    public ContainerContext getContext() {
        return this.context;
    }

    abstract void destroy();
}
