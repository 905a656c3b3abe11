package com.meituan.android.neohybrid.protocol.lifecycle;

import com.meituan.android.neohybrid.framework.context.FrameworkContext;

/**
 * Process-wide events of a plugin: onCreate runs once the framework is set up, before any
 * container opens.
 */
public interface AppLifecycle {

    void onCreate(FrameworkContext context);
}
