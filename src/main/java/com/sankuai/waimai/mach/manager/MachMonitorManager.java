/*
 * Eager singleton that creates one MonitorReporter when the class loads; getMonitor always returns
 * that same reporter, which LegacyMachManager and MachManager also hand out.
 */
package com.sankuai.waimai.mach.manager;

import com.sankuai.waimai.mach.manager.monitor.MonitorReporter;

/**
 * Holds Mach's monitor.
 */
public final class MachMonitorManager {

    private static final MachMonitorManager INSTANCE = new MachMonitorManager();
    private final MonitorReporter monitor = new MonitorReporter();

    public static MachMonitorManager getInstance() {
        return INSTANCE;
    }

    public MonitorReporter getMonitor() {
        return monitor;
    }
}
