package com.meituan.android.neohybrid.protocol.lifecycle;

import com.meituan.android.neohybrid.framework.context.FrameworkContext;

/**
 * An AppLifecycle for plugins that register things (JS handlers, kernels) when the framework is
 * created; it ignores the event unless overridden.
 */
public abstract class LifecycleRegistrar implements AppLifecycle {

    @Override
    public void onCreate(FrameworkContext context) {
    }
}
