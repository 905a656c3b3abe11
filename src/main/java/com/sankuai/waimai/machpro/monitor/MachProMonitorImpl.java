package com.sankuai.waimai.machpro.monitor;

import com.dianping.codelog.CodeLogger;

/**
 * Writes MachPro log lines to the code log.
 */
public class MachProMonitorImpl {

    public void log(int level, String tag, String message) {
        CodeLogger.log(MachProMonitorImpl.class, tag, level + " " + message);
    }
}
