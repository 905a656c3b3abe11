package com.meituan.android.neohybrid.protocol.context;

import android.app.Activity;
import android.content.Context;

import com.meituan.android.common.locate.util.LocationUtil;
import com.meituan.android.neohybrid.framework.container.ContainerHost;
import com.meituan.android.neohybrid.framework.context.FrameworkContext;
import com.meituan.android.neohybrid.protocol.container.ConfigProvider;
import com.meituan.android.neohybrid.protocol.container.ContainerAdapter;
import com.meituan.android.neohybrid.protocol.container.ContainerCallback;
import com.meituan.android.neohybrid.protocol.container.ContainerController;
import com.meituan.android.neohybrid.protocol.container.ContainerHandle;

/**
 * Everything one container offers its plugins, bridges and kernel: its context and activity, its
 * config, its state, its view callbacks, the kernel controller, the host's adapter and the
 * process-wide framework.
 */
public interface ContainerContext {

    Context getContext();

    Activity getActivity();

    LocationUtil getLocationUtil();

    ContainerHandle getContainerState();

    ContainerAdapter getContainerAdapter();

    ContainerController getContainerController();

    FrameworkContext getFramework();

    ConfigProvider getContainerConfig();

    ContainerCallback getContainerView();

    /** The name most callers use for {@link #getFramework()}. */
    default FrameworkContext getFrameworkContext() {
        return getFramework();
    }

    /** The name most callers use for {@link #getContainerConfig()}. */
    default ConfigProvider getConfigProvider() {
        return getContainerConfig();
    }

    /** The name most callers use for {@link #getContainerState()}. */
    default ContainerHandle getContainerHandle() {
        return getContainerState();
    }

    /** Another name callers use for {@link #getContainerState()}. */
    default ContainerHandle getContainer() {
        return getContainerState();
    }

    /** The container's state with its id, as the reports read it. */
    default ContainerHost getContainerInfo() {
        return (ContainerHost) getContainerState();
    }

    /** Another name callers use for {@link #getContainerState()}. */
    default ContainerHandle getHandle() {
        return getContainerState();
    }

    /** Another name callers use for {@link #getContainerConfig()}. */
    default ConfigProvider getConfigs() {
        return getContainerConfig();
    }

    /** Another name callers use for {@link #getContainerConfig()}. */
    default ConfigProvider getConfigManager() {
        return getContainerConfig();
    }

    /** Another name callers use for {@link #getFramework()}. */
    default FrameworkContext getRuntime() {
        return getFramework();
    }

    /** Another name callers use for {@link #getFramework()}. */
    default FrameworkContext getServices() {
        return getFramework();
    }
}
