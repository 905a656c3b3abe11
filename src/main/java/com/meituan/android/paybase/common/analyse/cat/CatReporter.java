package com.meituan.android.paybase.common.analyse.cat;

import java.util.Map;

/**
 * The monitoring reports under their older name; see {@link CatAnalytics}.
 */
public final class CatReporter {

    private CatReporter() {
    }

    public static void report(String command, int code) {
        CatAnalytics.reportCommand(command, code);
    }

    public static void report(String event, Map<String, ?> values, Map<String, ?> extra) {
        CatAnalytics.report(event, values, extra);
    }
}
