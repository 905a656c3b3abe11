/*
 * Forwards container events first to the PluginLifecycle of each plugin, collected once at
 * construction, and then to the container adapter's own PluginLifecycle. The adapter's lifecycle
 * is looked up again from the adapter's current AdapterResult each time it is used. Plugins always
 * run first, in list order, and the adapter last. Some events fan out: an error reaches plugins as
 * onError then onPageError, and a warn reaches them as onWarn, onPageFinished and onPageReady. The
 * adapter hears an error as onError, and a warn as onWarn followed by onReady.
 */
package com.meituan.android.neohybrid.framework.lifecycle;

import androidx.annotation.Nullable;

import com.meituan.android.neohybrid.framework.context.ContextHolder;
import com.meituan.android.neohybrid.protocol.container.ContainerAdapter;
import com.meituan.android.neohybrid.protocol.lifecycle.PluginLifecycle;
import com.meituan.android.neohybrid.protocol.plugin.NeoPlugin;

import java.util.ArrayList;
import java.util.List;

/**
 * 插件生命周期分发器，分发 pause、resize、error、warn、resume、stop 节点
 */
public final class PluginLifecycleDispatcher {

    private final ContextHolder context;

    private final ArrayList<PluginLifecycle> lifecycles;

    /**
     * 构造方法
     *
     * @param context ContextHolder
     * @param plugins List<NeoPlugin>
     */
    public PluginLifecycleDispatcher(ContextHolder context, List<NeoPlugin> plugins) {
        this.context = context;
        // plugins must be non-null. Null entries and plugins without a PluginLifecycle are
        // skipped, and plugins added to the list later are not picked up.
        this.lifecycles = new ArrayList(plugins.size());
        for (NeoPlugin plugin : plugins) {
            if (plugin != null) {
                PluginLifecycle lifecycle = plugin.getPluginLifecycle();
                if (lifecycle != null) {
                    lifecycles.add(lifecycle);
                }
            }
        }
    }

    @Nullable
    private PluginLifecycle resolveAdapterLifecycle() {
        // Requires the container's adapter to be the framework ContainerAdapter class; otherwise
        // this cast throws ClassCastException.
        com.meituan.android.neohybrid.framework.container.ContainerAdapter cAdapter = (com.meituan.android.neohybrid.framework.container.ContainerAdapter) context
                .getContext().getContainerAdapter();
        ContainerAdapter.AdapterResult result = cAdapter.getAdapterResult();
        // If there is no AdapterResult yet, the adapter gets no callback for this dispatch.
        if (result == null) {
            return null;
        } else {
            return result.getPluginLifecycle();
        }
    }

    /**
     * 清除生命周期
     */
    public void clearLifecycles() {
        if (lifecycles != null) {
            // Only the plugin lifecycles are removed; the adapter's lifecycle is resolved on each
            // call, so dispatches still reach it after clearing.
            this.lifecycles.clear();
        }
    }

    /**
     * 分发onPause
     */
    public void dispatchPause() {
        for (PluginLifecycle lifecycle : lifecycles) {
            lifecycle.onPause(context);
        }
        if (resolveAdapterLifecycle() != null) {
            // The lookup runs again for the call itself, after every plugin has been notified.
            resolveAdapterLifecycle().onPause(context);
        }
    }

    /**
     * onResize
     */
    public void dispatchResize(int h, int w) {
        for (PluginLifecycle lifecycle : lifecycles) {
            // onResize takes no arguments, so h and w are not passed on.
            lifecycle.onResize();
        }
        if (resolveAdapterLifecycle() != null) {
            resolveAdapterLifecycle().onResize();
        }
    }

    /**
     * 分发 onError: the page failed to load (plugins hear it as a page error)
     *
     * @param code  错误码
     * @param error 错误消息
     */
    public void dispatchError(int code, String error) {
        for (PluginLifecycle lifecycle : lifecycles) {
            // Each plugin gets both callbacks before the next plugin is called.
            lifecycle.onError(context, code, error);
            lifecycle.onPageError(context, code, error);
        }
        if (resolveAdapterLifecycle() != null) {
            resolveAdapterLifecycle().onError(context, code, error);
        }
    }

    /**
     * onWarn: the kernel finished the page with this code (plugins hear it as the page finished and
     * ready, the host as ready)
     *
     * @param code  警告码
     * @param error 警告信息
     */
    public void dispatchWarn(int code, String error) {
        for (PluginLifecycle lifecycle : lifecycles) {
            lifecycle.onWarn(context, code, error);
            lifecycle.onPageFinished(context, code, error);
            lifecycle.onPageReady(context, code, error);
        }
        if (resolveAdapterLifecycle() != null) {
            resolveAdapterLifecycle().onWarn(context, code, error);
            resolveAdapterLifecycle().onReady(context);
        }
    }

    /**
     * 分发onResume
     */
    public void dispatchResume() {
        for (PluginLifecycle lifecycle : lifecycles) {
            lifecycle.onResume();
        }
        if (resolveAdapterLifecycle() != null) {
            resolveAdapterLifecycle().onResume();
        }
    }

    /**
     * 分发 onStop
     */
    public void dispatchStop() {
        for (PluginLifecycle lifecycle : lifecycles) {
            lifecycle.onStop();
        }
        if (resolveAdapterLifecycle() != null) {
            resolveAdapterLifecycle().onStop();
        }
    }
}
