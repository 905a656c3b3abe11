package com.meituan.crashreporter;

import java.util.Map;

/**
 * Adds business information to a crash report.
 */
public interface CrashInfoCollector {
    Map<String, Object> getCrashInfo(String exception, boolean fromJVM);
}
