package com.sankuai.waimai.mach.manager;

import com.sankuai.waimai.mach.manager.monitor.MonitorReporter;

/**
 * The Mach (not MachPro) side of the bundle manager's reporting.
 */
public final class LegacyMachManager {

    private static final LegacyMachManager INSTANCE = new LegacyMachManager();

    public static LegacyMachManager getInstance() {
        return INSTANCE;
    }

    public MonitorReporter getMonitor() {
        return MachMonitorManager.getInstance().getMonitor();
    }
}
