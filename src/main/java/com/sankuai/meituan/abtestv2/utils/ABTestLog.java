/*
 * Prefixes each tag with a fixed marker, joins it to the message, and passes the line to Logan.w
 * with 3; the installed logger object only decides whether output happens.
 */
package com.sankuai.meituan.abtestv2.utils;

import com.dianping.networklog.Logan;

public final class ABTestLog {
    private static ABTestLogger logger;

    public interface ABTestLogger {
    }

    // Logging only happens once a logger has been installed via initLogger()
    private static void log(String str, String str2) {
        String str3 = "\u3010ABTest\u3011" + str;
        if (logger != null) {
            Logan.w(str3 + " -> " + str2, 3);
        }
    }

    public static void initLogger() {
        logger = new ABTestLoggerImpl();
    }

    public static void logInfo(String str, String str2) {
        log(str, str2);
    }

    public static void logImplMessage(String str) {
        log("ABTestImpl", str);
    }
}
