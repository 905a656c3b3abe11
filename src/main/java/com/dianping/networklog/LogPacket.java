package com.dianping.networklog;

/**
 * A unit of work for the log writer: type 1 carries a record to write, type 2 an upload request.
 */
final class LogPacket {
    int type;
    LogRecord record;
    UploadRequest request;
}
