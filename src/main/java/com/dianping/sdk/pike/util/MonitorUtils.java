package com.dianping.sdk.pike.util;

import com.dianping.networklog.Logan;

/**
 * Pike's send records: command, code, sizes, time, tag and business id, to the Logan file.
 */
public final class MonitorUtils {

    private MonitorUtils() {
    }

    public static void report(String command, int code, int sendSize, int replySize, int durationMs, String tag, String bizId) {
        Logan.w("pike " + command + " code=" + code + " send=" + sendSize + " reply=" + replySize
                + " cost=" + durationMs + " tag=" + tag + " biz=" + bizId, 35);
    }
}
