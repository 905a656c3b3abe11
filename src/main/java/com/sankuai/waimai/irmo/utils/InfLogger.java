/*
 * Formats a log message and writes it with an "INF_LOG" prefix to Logan through a single-thread
 * executor. When the consoleEnabled flag is true, it also sends the raw format string to a debug
 * console class found through reflection.
 */
package com.sankuai.waimai.irmo.utils;

import android.text.TextUtils;
import android.util.Log;

import com.sankuai.android.jarvis.Jarvis;

import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;

public final class InfLogger {

    /**
     * 通过灌装日志系统写日志
     */
    private static ExecutorService logExecutor = Jarvis.newSingleThreadExecutor("INF-Log");


    /**
     * 判断开发者工具是否开启
     *
     * @see com.sankuai.waimai.irmo.debug.console.FloatConsole getIns
     */
    private static Boolean consoleEnabled;

    public static void log(String format, Object... value) {
        if (TextUtils.isEmpty(format)) {
            return;
        }
        // Formatting happens only when arguments are given, so a format containing '%' with no
        // arguments is logged as-is. For example, log("x=%d", 5) produces "INF_LOGx=5".
        String tag = "INF_LOG" + (value.length == 0 ? format : String.format(format, value));
        try {
            // The single worker thread keeps writes in call order. Any exception from submitting
            // the task is swallowed.
            logExecutor.execute(new LogWriteTask(tag));
        } catch (Exception ignored) {

        }
        // A null flag is read as false and stored as false.
        boolean consoleOpen = consoleEnabled != null ? consoleEnabled : (consoleEnabled = false);
        if (consoleOpen) {
            try {
                Class<?> cls = Class.forName("com.sankuai.waimai.irmo.debug.console.FloatConsole");
                Method insMethod = cls.getDeclaredMethod("getIns");
                Object obj = insMethod.invoke(null);
                Method logMethod = cls.getDeclaredMethod("log", String.class, int.class);
                // The console gets the unformatted template, prefixed with a newline, at ERROR
                // level. Reflection failures are only printed.
                logMethod.invoke(obj,  "\n" + format, Log.ERROR);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
