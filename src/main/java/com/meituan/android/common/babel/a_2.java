package com.meituan.android.common.babel;

import com.meituan.android.common.kitefly.Log;

import java.util.List;
import java.util.Map;

/**
 * Obfuscated short names of {@link BabelLogger}.
 */
public final class a_2 {
    private a_2() {
    }

    public static void e(Log log) {
        BabelLogger.log(log);
    }

    public static void g(Log log) {
        BabelLogger.log(log);
    }

    public static void k(Log log) {
        BabelLogger.report(log);
    }

    /** Logs each record of the list. */
    public static void j(List<Log> logs) {
        if (logs == null) return;
        for (Log log : logs) BabelLogger.log(log);
    }

    /** Logs a record from its tag, text and fields. */
    public static void f(String tag, String details, Map<String, ?> option) {
        BabelLogger.log(new Log.Builder(details).tag(tag).optional(option).build());
    }

    public static void i(String tag, String details, Map<String, ?> option) {
        f(tag, details, option);
    }
}
