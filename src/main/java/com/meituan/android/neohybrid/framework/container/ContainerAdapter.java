package com.meituan.android.neohybrid.framework.container;

/**
 * The adapter every container context creates; released with its container, after which the host
 * hears nothing more.
 */
public class ContainerAdapter extends NeoContainerAdapter {

    public void release() {
        setAdapterResult(null);
    }
}
