/*
 * Writes lines to Logan, each made of a fixed tag, " : " and the space-joined arguments;
 * logThrowable adds a CRLF and the stack trace after them. Any Throwable while building or writing
 * a line is caught, and that line is dropped.
 */
package com.sankuai.meituan.mrn.newarch.utils;

import android.util.Log;

import com.dianping.networklog.Logan;

/**
 * Logan 日志工具类
 */
public final class LoganLogger {
    
    /**
     * 记录日志到Logan
     */
    @Deprecated
    public static void logMessage(Object... args) {
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("[MRNRequestModule@getUserInfo]").append(" : ").append(joinArgs(args));
            Logan.w(builder.toString(), 33);
        } catch (Throwable e) {}
    }
    
    /**
     * 记录异常到Logan
     */
    @Deprecated
    public static void logThrowable(Throwable error, Object... origin) {
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("[MRNExceptionsManagerModule@showOrThrowError]").append(" : ").append(joinArgs(origin));
            builder.append("\r\n");
            builder.append(Log.getStackTraceString(error));
            Logan.w(builder.toString(), 33);
        } catch (Throwable t) {
        }
    }
    
    /**
     * Joins with single spaces: ("a", 3, null) gives "a 3 null", and no arguments give "", so the
     * line ends right after " : ".
     */
    private static String joinArgs(Object... args) {
        int argLength = args.length;
        if (argLength == 0) {
            return "";
        }
        
        StringBuilder content = new StringBuilder();
        content.append(args[0]);
        for (int i = 1; i < argLength; i++) {
            content.append(" ").append(args[i]);
        }
        return content.toString();
    }
}
