package com.meituan.android.neohybrid.framework.container;

import com.meituan.android.neohybrid.protocol.container.ContainerAdapter;

/**
 * Holds the host's {@link ContainerAdapter.AdapterResult} for one container; the lifecycle
 * dispatchers read it on every event, so a host may set it after the container was built.
 */
public class NeoContainerAdapter implements ContainerAdapter {

    private volatile AdapterResult adapterResult;

    @Override
    public AdapterResult getAdapterResult() {
        return adapterResult;
    }

    @Override
    public void setAdapterResult(AdapterResult adapterResult) {
        this.adapterResult = adapterResult;
    }
}
