package com.meituan.android.common.babel;

import android.content.Context;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.kitefly.Log;
import com.meituan.android.common.kitefly.LogManager;

import java.util.List;
import java.util.Map;

/**
 * Monitoring log entry. log, logAll, report, record and logGeneral keep the record in kitefly.db
 * and upload it with the next batch; logRT and reportRealTime upload it at once. The remote
 * settings come from the Horn config "babel-config".
 */
public final class BabelLogger {
    private static volatile BabelConfig config;

    private BabelLogger() {
    }

    public static void init(Context context, BabelConfig babelConfig) {
        config = babelConfig;
        LogManager.init(context);
        Horn.register(com.meituan.android.common.kitefly.BabelConfig.HORN_TYPE, (enable, result) -> {
            if (enable && result != null) {
                com.meituan.android.common.kitefly.BabelConfig.getInstance().update(result);
                LogManager.resetNrtInterval();
            }
        });
    }

    public static BabelConfig getConfig() {
        return config;
    }

    public static boolean isInitialized() {
        return LogManager.isInitialized();
    }

    public static void log(Log log) {
        LogManager.log(log, false);
    }

    /** A record of the given tag, text and extra fields. */
    public static void log(String tag, String details, Map<String, Object> option) {
        log(new Log.Builder(details).tag(tag).optional(option).build());
    }

    /** Logs each record of the list. */
    public static void logAll(List<Log> logs) {
        if (logs == null) return;
        for (Log log : logs) BabelLogger.log(log);
    }

    public static void report(Log log) {
        LogManager.log(log, false);
    }

    public static void record(Log log) {
        LogManager.log(log, false);
    }

    public static void logGeneral(Log log) {
        if (log != null) log.innerProperty.generalChannel = true;
        LogManager.log(log, false);
    }

    public static void logRT(Log log) {
        LogManager.log(log, true);
    }

    public static void reportRealTime(Log log) {
        LogManager.log(log, true);
    }

    public static void setNrtInterval(long interval) {
        LogManager.setNrtInterval(interval);
    }

    public static void resetNrtInterval() {
        LogManager.resetNrtInterval();
    }

    public static void setRtInterval(long interval) {
        LogManager.setRtInterval(interval);
    }

    public static void resetRtInterval() {
        LogManager.resetRtInterval();
    }
}
