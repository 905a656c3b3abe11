/*
 * Decides whether first-screen reports include JS memory, deferring entirely to the rollback
 * config's JS perf-info switch.
 */
package com.meituan.msc.modules.reporter;

import com.meituan.msc.modules.engine.MSCHornRollbackConfig;

/**
 * 首屏上报是否带 JS 内存（需 JS 引擎提供运行信息）
 */
public final class MSCJSMemoryReportHelper {
    private MSCJSMemoryReportHelper() {
    }

    public static boolean isEnabled() {
        return MSCHornRollbackConfig.isJsPerfInfoEnabled();
    }
}
