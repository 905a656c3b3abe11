/*
 * Static helper that forwards service-layer events to MSCLogger at info level under the fixed tag
 * "MSCService".
 */
package com.meituan.msc.modules.service;

import com.meituan.msc.modules.reporter.MSCLogger;

/**
 * 逻辑层相关日志
 */
public final class ServiceLogger {
    private ServiceLogger() {
    }

    public static void log(String event, Object detail) {
        MSCLogger.info("MSCService", event, detail);
    }
}
