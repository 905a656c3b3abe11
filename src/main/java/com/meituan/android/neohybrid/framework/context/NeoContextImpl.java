/*
 * Implements ContainerContext for one container. It keeps the Context, view callback, config and
 * controller passed in, and creates its own location helper, ContainerHost state and framework
 * ContainerAdapter. All of these are final and returned as they are, with two exceptions. The
 * FrameworkContext is fetched from NeoRuntime on every call, so every container shares it. The
 * Activity is found by unwrapping the Context on each call.
 */
package com.meituan.android.neohybrid.framework.context;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.meituan.android.common.locate.util.LocationUtil;
import com.meituan.android.neohybrid.framework.NeoRuntime;
import com.meituan.android.neohybrid.framework.container.ContainerHost;
import com.meituan.android.neohybrid.protocol.container.ContainerAdapter;
import com.meituan.android.neohybrid.protocol.container.ConfigProvider;
import com.meituan.android.neohybrid.protocol.container.ContainerCallback;
import com.meituan.android.neohybrid.protocol.container.ContainerController;
import com.meituan.android.neohybrid.protocol.container.ContainerHandle;
import com.meituan.android.neohybrid.protocol.context.ContainerContext;

/**
 * 容器上下文实现
 */
public final class NeoContextImpl implements ContainerContext {

    private final ConfigProvider containerConfig;
    private final Context context;
    private final ContainerCallback containerView;

    /**
     * 构造方法
     *
     * @param context    Context
     * @param containerView ContainerCallback
     * @param config     ConfigProvider
     * @param controller ContainerController
     */
    public NeoContextImpl(Context context, ContainerCallback containerView,
                          ConfigProvider config, ContainerController controller) {
        this.context = context;
        this.containerView = containerView;
        this.containerConfig = config;
        this.locationUtil = new LocationUtil();
        // The ContainerHost is what getContainerState returns as the ContainerHandle.
        this.containerState = new ContainerHost();
        // This must stay the framework's concrete ContainerAdapter: both lifecycle dispatchers
        // cast getContainerAdapter() to that class and would throw ClassCastException otherwise.
        this.containerAdapter = new com.meituan.android.neohybrid.framework.container.ContainerAdapter();
        this.containerController = controller;
    }

    private final LocationUtil locationUtil;

    @Override
    public final LocationUtil getLocationUtil() {
        return locationUtil;
    }

    private final ContainerHandle containerState;

    @Override
    public final ContainerHandle getContainerState() {
        return containerState;
    }

    private final ContainerAdapter containerAdapter;

    @Override
    public final ContainerAdapter getContainerAdapter() {
        return containerAdapter;
    }

    private final ContainerController containerController;

    @Override
    public final ContainerController getContainerController() {
        return containerController;
    }

    @Override
    public final FrameworkContext getFramework() {
        return NeoRuntime.getRuntimeContext();
    }

    @Override
    public final ConfigProvider getContainerConfig() {
        return containerConfig;
    }

    @Override
    public final ContainerCallback getContainerView() {
        return containerView;
    }

    /**
     * 从传入的 Context 中查找其所属的 Activity.
     *
     * @return Activity，找不到时为 null
     */
    @Override
    public final Activity getActivity() {
        // The result is not cached; the wrapper chain is walked on every call.
        return findActivity(context);
    }

    @Override
    public final Context getContext() {
        return context;
    }

    /**
     * Walks down getBaseContext until it reaches an Activity. For example, a ContextWrapper around
     * a second wrapper around an Activity resolves in three steps. A wrapper whose base is neither
     * an Activity nor a wrapper, or a null Context, yields null.
     */
    private Activity findActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return findActivity(((ContextWrapper) context).getBaseContext());
        } else {
            return null;
        }
    }
}
