package com.meituan.android.common.locate.util;

import com.meituan.android.common.locate.platform.logs.LocateLog;
import com.meituan.android.common.locate.wifi.WifiScanBatch;

/**
 * Short log helpers of the locate SDK, printing through {@link LocateLog}.
 */
public final class LogUtils {
    private LogUtils() {
    }

    public static void log(String msg) {
        LocateLog.log(msg);
    }

    /** Logs a Wi-Fi scan batch with its size. */
    public static void log(String source, WifiScanBatch batch) {
        LocateLog.log(source + " wifi count: " + (batch == null ? 0 : batch.size()));
    }
}
