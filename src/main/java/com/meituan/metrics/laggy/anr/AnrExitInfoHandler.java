package com.meituan.metrics.laggy.anr;

import android.app.ApplicationExitInfo;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.meituan.crashreporter.ExitInfoCrashHandler;

/**
 * An earlier ANR (not answering input) found in the exit reasons is reported as a crash.
 */
public final class AnrExitInfoHandler {
    private static final AnrExitInfoHandler INSTANCE = new AnrExitInfoHandler();

    private AnrExitInfoHandler() {
    }

    public static AnrExitInfoHandler getInstance() {
        return INSTANCE;
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    public void handleAnrExitInfo(ApplicationExitInfo info) {
        ExitInfoCrashHandler.getInstance().reportExitInfo(info);
    }
}
