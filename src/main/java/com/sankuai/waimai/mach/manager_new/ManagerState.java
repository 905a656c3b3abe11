/*
 * A mutable holder of per-load state: the monitor, the bundle, a counter, a cancel flag and the
 * container listener. Its fields are public or plainly accessed, with no synchronization.
 */
package com.sankuai.waimai.mach.manager_new;

import com.sankuai.waimai.machpro.bundle.MachBundle;
import com.sankuai.waimai.machpro.monitor.LoadMonitor;
import com.sankuai.waimai.mach.container.ContainerListener;

final public class ManagerState {
    public LoadMonitor monitor;
    public MachBundle bundle;
    public int count;
    public boolean cancelled;
    private ContainerListener container;

    public final ContainerListener getContainer() {
        return container;
    }

    public final void setContainer(ContainerListener container) {
        this.container = container;
    }
}
