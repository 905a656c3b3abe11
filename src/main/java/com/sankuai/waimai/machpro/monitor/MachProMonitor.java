package com.sankuai.waimai.machpro.monitor;

/**
 * The monitor the app gives the MachPro runtime.
 */
public class MachProMonitor extends MachProMonitorImpl {
}
