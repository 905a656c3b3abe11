/*
 * Supplies ApiPortal with one fixed ContainerInfo, created with the provider and returned as the
 * same instance on every call.
 */
package com.meituan.android.recce.common.bridge.msi;

import com.meituan.msi.bean.ContainerInfo;
import com.meituan.msi.context.IContainerInfoContext;

public final class ContainerInfoProvider implements IContainerInfoContext {
    private final ContainerInfo containerInfo = new ContainerInfo("1.26.0.7", "mrn", "Recce");

    @Override
    public final ContainerInfo getContainerInfo() {
        return this.containerInfo;
    }
}
