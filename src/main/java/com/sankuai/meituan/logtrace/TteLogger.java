/*
 * Filters messages against a shared minimum level and writes those that pass to Logan, with a
 * one-letter level mark in front and the tag in a one-element array. The thresholds follow
 * Android's Log priorities: verbose 2, debug 3, info 4, warn 5, error 6.
 */
package com.sankuai.meituan.logtrace;

import android.content.Context;
import android.util.Log;

import com.dianping.networklog.Logan;

final class TteLogger {
    /**
     * Volatile, so a setLevel on one thread is seen by logging on others; it starts at 2, so every
     * level is written until changed.
     */
    private static volatile int level = 2;

    static void debug(String tag, String message) {
        if (level <= 3) {
            Context context = AppContext.context;
            Logan.w("[D]" + message, 49, new String[]{tag});
        }
    }

    static void error(String tag, String message, Throwable exception) {
        if (level <= 6) {
            Context context = AppContext.context;
            Logan.w("[E]" + message + "\n" + stackTraceOf(exception), 49, new String[]{tag});
        }
    }

    private static String stackTraceOf(Throwable throwable) {
        boolean useToString = true;
        String stackTrace = Log.getStackTraceString(throwable);
        // toString is used only for a non-null throwable whose trace string is empty; otherwise
        // the trace string is returned as is.
        if (throwable == null || !stackTrace.isEmpty()) {
            useToString = false;
        }
        return useToString ? throwable.toString() : stackTrace;
    }

    static void info(String tag, String message) {
        if (level <= 4) {
            Context context = AppContext.context;
            Logan.w("[I]" + message, 49, new String[]{tag});
        }
    }

    // 0 turns logging off, 1 starts at debug, 2 starts at verbose
    public static void setLevel(int level) {
        // Integer.MAX_VALUE is above every threshold, so nothing is written; any value other than
        // 0, 1 or 2 leaves the level unchanged.
        if (level == 0) {
            TteLogger.level = Integer.MAX_VALUE;
        } else if (level == 1) {
            // With level 3, verbose (2) is filtered out while debug through error still pass.
            TteLogger.level = 3;
        } else if (level == 2) {
            TteLogger.level = 2;
        }
    }

    static void verbose(String tag, String message) {
        if (level <= 2) {
            Context context = AppContext.context;
            Logan.w("[V]" + message, 49, new String[]{tag});
        }
    }

    static void warn(String tag, String message, Throwable exception) {
        if (level <= 5) {
            Context context = AppContext.context;
            Logan.w("[W]" + message + "\n" + stackTraceOf(exception), 49, new String[]{tag});
        }
    }
}
