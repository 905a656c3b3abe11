package com.dianping.networklog;

/**
 * The process's Logan manager, which upload tasks report to. Logs are written by Logan.w in this
 * build.
 */
final class LoganManager {
    private static final LoganManager INSTANCE = new LoganManager();

    static LoganManager getInstance() {
        return INSTANCE;
    }
}
