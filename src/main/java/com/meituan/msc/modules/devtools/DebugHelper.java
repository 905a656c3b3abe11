/*
 * Holds one process-wide volatile debug switch; the class has no instances.
 */
package com.meituan.msc.modules.devtools;

/**
 * 调试开关（非正式环境带调试参数启动时打开）
 */
public final class DebugHelper {
    public static volatile boolean enabled;

    private DebugHelper() {
    }
}
