/*
 * Joins a message and its arguments into one space-separated line, with null arguments written as
 * null, and prints it to standard output with the prefix "CipStorage: ". Output happens only while
 * the level is VERBOSE, and the level starts at ERROR.
 */
package com.meituan.android.cipstorage.utils;

import android.util.Log;

/**
 * 简单的log功能，方便使用者启用和禁用log
 */

public final class Logger {
    private int level = Log.ERROR;

    public final void log(String fo, Object... args) {
        if (level == Log.VERBOSE) {
            StringBuilder sb = new StringBuilder();
            sb.append(fo);
            for (Object arg : args) {
                sb.append(' ');
                if (arg == null) {
                    sb.append("null");
                } else {
                    sb.append(arg.toString());
                }
            }
            System.out.println("CipStorage" + ": " + sb.toString());
        }
    }

    /*将级别设为ASSERT，log不再输出*/
    public final void disableLogging() {
        level = Log.ASSERT;
    }
}
