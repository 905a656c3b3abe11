/*
 * Wraps one ContainerContext in an immutable holder; PluginLifecycleDispatcher passes this holder
 * to plugin callbacks and unwraps it to reach the container adapter.
 */
package com.meituan.android.neohybrid.framework.context;

import com.meituan.android.neohybrid.protocol.context.ContainerContext;

public final class ContextHolder {
    /**
     * constructor
     *
     * @param context ContainerContext
     */
    public ContextHolder(ContainerContext context) {
        this.context = context;
    }

    private final ContainerContext context;

    public final ContainerContext getContext() {
        return context;
    }
}
