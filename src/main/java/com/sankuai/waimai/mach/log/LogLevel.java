/*
 * Holds the mutable numeric level, 2, that Logger2.info passes to MonitorReporter.log.
 */
package com.sankuai.waimai.mach.log;

public final class LogLevel {
    public static int infoLevel = 1 + 1;

}
