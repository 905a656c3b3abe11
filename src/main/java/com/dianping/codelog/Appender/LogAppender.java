/*
 * A sink taking info and debug lines, each with tag, msg and cat.
 */
package com.dianping.codelog.Appender;

/**
 * Where code-log lines go.
 */
public interface LogAppender {

    void open();

    void logInfo(String tag, String msg, String cat);

    void logDebug(String tag, String msg, String cat);
}
