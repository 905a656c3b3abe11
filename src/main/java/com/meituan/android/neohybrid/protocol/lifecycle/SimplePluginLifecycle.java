package com.meituan.android.neohybrid.protocol.lifecycle;

/**
 * The name hosts use for PluginLifecycleAdapter: every event is ignored unless overridden.
 */
public abstract class SimplePluginLifecycle extends PluginLifecycleAdapter {
}
