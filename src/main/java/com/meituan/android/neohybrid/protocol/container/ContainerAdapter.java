package com.meituan.android.neohybrid.protocol.container;

import com.meituan.android.neohybrid.protocol.lifecycle.PluginLifecycle;
import com.meituan.android.neohybrid.protocol.lifecycle.ViewLifecycle;

/**
 * What the host of a container hands in to hear from it: an {@link AdapterResult} whose listeners
 * receive the container's events after its plugins.
 */
public interface ContainerAdapter {

    AdapterResult getAdapterResult();

    void setAdapterResult(AdapterResult adapterResult);

    /**
     * A host's callbacks. Hosts override the members they use; the plugin lifecycle comes from
     * createListener, or from createLifecycle where a host names it so.
     */
    interface AdapterResult {

        default void onReady() {
        }

        default void onFinish() {
        }

        default PluginLifecycle createLifecycle() {
            return null;
        }

        default PluginLifecycle createListener() {
            return createLifecycle();
        }

        default PluginLifecycle getPluginLifecycle() {
            return createListener();
        }

        default ViewLifecycle getViewLifecycle() {
            return null;
        }
    }
}
