/*
 * Forwards log lines to MonitorReporter.log. info sends the level from LogLevel.infoLevel and
 * debug sends level 1, each along with the tag and the string values joined by single spaces.
 */
package com.sankuai.waimai.mach.log;

import com.sankuai.waimai.mach.manager.monitor.MonitorReporter;

public final class Logger2 {

    /**
     * Puts one space between neighbouring values and none at the ends: for example "a","b" gives
     * "a b", no values give "", and a null element appends "null".
     */
    private static String join(String... values) {
        StringBuilder builder = new StringBuilder();
        if (values.length > 0) {
            for (int i = 0; i < values.length; i++) {
                String value = values[i];
                builder.append(value);
                if (i < values.length - 1) {
                    builder.append(" ");
                }
            }
        }
        return builder.toString();
    }

    public static void formatMessage(String message, Object... args) {
        if (args.length != 0) {
            String.format(message, args);
        }
    }

    public static void info(String tag, String... values) {
        // 日志上报
        MonitorReporter.log(LogLevel.infoLevel, tag, join(values));
    }

    public static void debug(String tag, String... values) {
        int level = LogLevel.infoLevel;
        // 日志上报
        MonitorReporter.log(1, tag, join(values));
    }


    public static void formatArgs(String format, Object... args) {
        if (args.length != 0) {
            String.format(format, args);
        }
    }

}
