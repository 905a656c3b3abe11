package com.meituan.android.neohybrid.protocol.lifecycle;

/**
 * The name container-stage listeners use for {@link ViewLifecycleAdapter}.
 */
public abstract class ContainerLifecycle extends ViewLifecycleAdapter {
}
