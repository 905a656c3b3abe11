package com.sankuai.meituan.player.report.api;

import android.content.Context;

/** The app context the installed player reporter works in. */
public final class PlayerReportConfig {
    private static volatile Context context;

    private PlayerReportConfig() {
    }

    public static void init(Context appContext) {
        context = appContext;
    }

    public static Context getContext() {
        return context;
    }
}
