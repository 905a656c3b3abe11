/*
 * Forwards container view events first to the ViewLifecycle of each plugin, collected once at
 * construction, and then to the ViewLifecycle in the container adapter's current AdapterResult.
 * That adapter lifecycle is looked up once per dispatch and skipped when absent. The callbacks
 * each method fires are set by its body: dispatchResume fires onLoadingDismiss then onDestroy,
 * dispatchPause fires onInit, dispatchDestroy fires onHide, dispatchDetach fires onShow and
 * dispatchViewChanged fires onReady. It passes the ContainerContext itself rather than a holder.
 */
package com.meituan.android.neohybrid.framework.lifecycle;

import android.view.View;

import androidx.annotation.Nullable;

import com.meituan.android.neohybrid.protocol.container.ContainerAdapter;
import com.meituan.android.neohybrid.protocol.context.ContainerContext;
import com.meituan.android.neohybrid.protocol.lifecycle.ViewLifecycle;
import com.meituan.android.neohybrid.protocol.plugin.NeoPlugin;

import java.util.ArrayList;
import java.util.List;

public final class ViewLifecycleDispatcher {

    private final ContainerContext context;
    private final ArrayList<ViewLifecycle> lifecycles;

    /**
     * constructor
     *
     * @param context ContainerContext
     * @param plugins List<NeoPlugin>
     */
    public ViewLifecycleDispatcher(ContainerContext context, List<NeoPlugin> plugins) {
        this.context = context;
        // plugins must be non-null; null plugins and plugins that return no ViewLifecycle are left
        // out.
        this.lifecycles = new ArrayList(plugins.size());
        for (NeoPlugin plugin : plugins) {
            if (plugin != null) {
                ViewLifecycle lifecycle = plugin.getViewLifecycle();
                if (lifecycle != null) {
                    lifecycles.add(lifecycle);
                }
            }
        }
    }

    /**
     * 通知容器适配器：返回其视图生命周期，没有则为 null
     */
    @Nullable
    private ViewLifecycle notifyContainerAdapter() {
        // The adapter must be the framework ContainerAdapter class, or this cast throws
        // ClassCastException; each dispatch calls this once and keeps the result in a local.
        com.meituan.android.neohybrid.framework.container.ContainerAdapter cAdapter = (com.meituan.android.neohybrid.framework.container.ContainerAdapter) context
                .getContainerAdapter();
        ContainerAdapter.AdapterResult result = cAdapter.getAdapterResult();
        if (result != null) {
            return result.getViewLifecycle();
        }
        return null;
    }

    /**
     * 清空生命周期
     */
    public void clearLifecycles() {
        // Empties only the plugin list; the adapter's lifecycle is still found on each dispatch.
        if (lifecycles != null) {
            lifecycles.clear();
        }
    }

    /**
     * 分发容器的创建
     */
    public void dispatchCreate() {
        for (ViewLifecycle lifecycle : lifecycles) {
            // Plugins get onCreate before the adapter, which is skipped if it has no AdapterResult
            // yet.
            lifecycle.onCreate(context);
        }
        ViewLifecycle adapterLifecycle = notifyContainerAdapter();
        if (adapterLifecycle != null) {
            adapterLifecycle.onCreate(context);
        }
    }

    /**
     * 分发视图创建: the kernel's view (the page is loading), the nsf requests, then the loading view
     * over the page
     *
     * @param view View
     */
    public void dispatchViewCreated(View view) {
        for (ViewLifecycle lifecycle : lifecycles) {
            // Each plugin gets view created, nsf request and loading show, in that order, before
            // the next plugin starts; the adapter gets the same three calls last.
            lifecycle.onViewCreated(context, view);
            lifecycle.onNsfRequest(context);
            lifecycle.onLoadingShow(context);
        }
        ViewLifecycle adapterLifecycle = notifyContainerAdapter();
        if (adapterLifecycle != null) {
            adapterLifecycle.onViewCreated(context, view);
            adapterLifecycle.onNsfRequest(context);
            adapterLifecycle.onLoadingShow(context);
        }
    }

    /**
     * 分发容器销毁 (the container's destroy): the loading view goes first
     */
    public void dispatchResume() {
        for (ViewLifecycle lifecycle : lifecycles) {
            // For each listener, loading is dismissed before onDestroy, plugin by plugin, then for
            // the adapter.
            lifecycle.onLoadingDismiss(context);
            lifecycle.onDestroy(context);
        }
        ViewLifecycle adapterLifecycle = notifyContainerAdapter();
        if (adapterLifecycle != null) {
            adapterLifecycle.onLoadingDismiss(context);
            adapterLifecycle.onDestroy(context);
        }
    }

    /**
     * 分发容器初始化 (the container's init, once it is built)
     */
    public void dispatchPause() {
        for (ViewLifecycle lifecycle : lifecycles) {
            // onInit goes to every plugin, then to the adapter.
            lifecycle.onInit(context);
        }
        ViewLifecycle adapterLifecycle = notifyContainerAdapter();
        if (adapterLifecycle != null) {
            adapterLifecycle.onInit(context);
        }
    }

    /**
     * 分发容器隐藏 (the host's pause)
     */
    public void dispatchDestroy() {
        for (ViewLifecycle lifecycle : lifecycles) {
            // onHide goes to each plugin before the adapter.
            lifecycle.onHide(context);
        }
        ViewLifecycle adapterLifecycle = notifyContainerAdapter();
        if (adapterLifecycle != null) {
            adapterLifecycle.onHide(context);
        }
    }

    /**
     * 分发容器结束
     */
    public void dispatchFinish() {
        for (ViewLifecycle lifecycle : lifecycles) {
            // onFinish reaches plugins in list order before the adapter.
            lifecycle.onFinish(context);
        }
        ViewLifecycle adapterLifecycle = notifyContainerAdapter();
        if (adapterLifecycle != null) {
            adapterLifecycle.onFinish(context);
        }
    }

    /**
     * 分发容器显示 (the host's resume)
     */
    public void dispatchDetach() {
        for (ViewLifecycle lifecycle : lifecycles) {
            lifecycle.onShow(context);
        }
        ViewLifecycle adapterLifecycle = notifyContainerAdapter();
        if (adapterLifecycle != null) {
            adapterLifecycle.onShow(context);
        }
    }

    /**
     * 分发 onStart 回调
     */
    public void dispatchStart() {
        for (ViewLifecycle lifecycle : lifecycles) {
            // onStart and onStop take no context, unlike the other view callbacks here.
            lifecycle.onStart();
        }
        ViewLifecycle adapterLifecycle = notifyContainerAdapter();
        if (adapterLifecycle != null) {
            adapterLifecycle.onStart();
        }
    }

    /**
     * 分发 onStop 回调
     */
    public void dispatchStop() {
        for (ViewLifecycle lifecycle : lifecycles) {
            // Mirrors dispatchStart with onStop, plugins first.
            lifecycle.onStop();
        }
        ViewLifecycle adapterLifecycle = notifyContainerAdapter();
        if (adapterLifecycle != null) {
            adapterLifecycle.onStop();
        }
    }

    /**
     * 分发容器就绪 (its view is in place)
     *
     * @param view View
     */
    public void dispatchViewChanged(View view) {
        // The view argument is not passed on; onReady receives only the context.
        for (ViewLifecycle lifecycle : lifecycles) {
            lifecycle.onReady(context);
        }
        ViewLifecycle adapterLifecycle = notifyContainerAdapter();
        if (adapterLifecycle != null) {
            adapterLifecycle.onReady(context);
        }
    }
}
