package com.dianping.networklog;

/**
 * One log record: type, tag, content lines, the time span, the thread, and the crypt key of
 * encrypted records (not used by this build's writer).
 */
final class LogRecord {
    long recordId;
    String tag;
    long beginTime;
    long endTime;
    int logType;
    int mainThread;
    long threadId;
    String threadName;
    String[] content;
    boolean useCryptKey;
    String cryptKey;
}
