package com.dianping.networklog;

/**
 * The process's Logan manager, which upload tasks report to. Logs are written by Logan.w in this
 * build.
 */
final class LoganManager2 {
    private static final LoganManager2 INSTANCE = new LoganManager2();

    static LoganManager2 getInstance() {
        return INSTANCE;
    }
}
