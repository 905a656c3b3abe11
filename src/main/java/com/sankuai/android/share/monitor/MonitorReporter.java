/*
 * Every public report method goes through end, which stamps the record with its result, code,
 * message and elapsed time and then logs one line. The first report wins, so a later success
 * cannot overwrite an earlier failure.
 */
package com.sankuai.android.share.monitor;

import android.util.Log;

/**
 * Ends monitor records with their outcome and reports them (to the log under "share_monitor").
 * A record is ended once; later reports of it are ignored.
 */
public final class MonitorReporter {
    private static final String TAG = "share_monitor";

    private MonitorReporter() {
    }

    public static void reportSuccess(MonitorRecord record) {
        end(record, "success", 0, null);
    }

    public static void reportFailure(MonitorRecord record, int code, String message) {
        end(record, "fail", code, message);
    }

    /**
     * Errors get the same "fail" result as failures; only the method the caller picks differs.
     */
    public static void reportError(MonitorRecord record, int code, String message) {
        end(record, "fail", code, message);
    }

    public static void reportDenied(MonitorRecord record, int code, String message) {
        end(record, "denied", code, message);
    }

    public static void reportInvalidData(MonitorRecord record) {
        end(record, "invalid", 1, "invalid data");
    }

    public static void reportEnd(MonitorRecord record) {
        end(record, "end", 0, null);
    }

    private static void end(MonitorRecord record, String result, int code, String message) {
        // isEnded reads result, so once any report sets it the record is frozen.
        if (record == null || record.isEnded()) {
            return;
        }
        record.result = result;
        record.code = code;
        record.message = message;
        // Measured from the record's construction; for example, a start of 1000 and an end of 1250
        // gives 250ms.
        record.duration = System.currentTimeMillis() - record.startTime;
        Log.i(TAG, record.name + " " + record.channel + " " + result + " " + code + (message == null ? "" : " " + message) + " " + record.duration + "ms");
    }
}
