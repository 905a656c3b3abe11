/*
 * Static wrappers that pass their arguments unchanged to the matching FLog.i overload, taking a
 * string tag or a Class plus a plain message or a format with one or two arguments.
 */
package com.sankuai.meituan.mrn.newarch.utils;

import com.meituan.android.mrnx.flog.FLog;

/**
 * FLog 工具类
 */
public final class FLogHelper {
    
    /**
     * 记录FLog级别日志
     */
    public static void logInfoForObject(String tag, String message) {
        FLog.i(tag, message);
    }

    public static void logInfoWithArg(String tag, String format, Object args) {
        FLog.i(tag, format, args);
    }

    public static void logInfoWithArgs(String tag, String format, Object arg0, Object arg1) {
        FLog.i(tag, format, arg0, arg1);
    }
    
    public static void logInfoForClass(Class<?> clazz, String message) {
        FLog.i(clazz, message);
    }
}
