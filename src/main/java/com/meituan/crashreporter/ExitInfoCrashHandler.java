package com.meituan.crashreporter;

import android.app.ApplicationExitInfo;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.meituan.crashreporter.crash.CrashHandler;

/**
 * Turns a crash-like exit reason of an earlier process (native crash, ANR) into a crash report.
 */
public final class ExitInfoCrashHandler {
    private static final ExitInfoCrashHandler INSTANCE = new ExitInfoCrashHandler();

    private ExitInfoCrashHandler() {
    }

    public static ExitInfoCrashHandler getInstance() {
        return INSTANCE;
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    public void reportExitInfo(ApplicationExitInfo info) {
        if (info == null) return;
        String type = info.getReason() == ApplicationExitInfo.REASON_ANR ? "anr" : "exit_" + info.getReason();
        CrashHandler.getInstance().report(new ExitReason(info.getDescription(), info.getPid(), info.getTimestamp()), type);
    }

    /** The exit reason as a throwable, so it goes the crash writer's way. */
    static final class ExitReason extends Throwable {
        ExitReason(String description, int pid, long timestamp) {
            super("process " + pid + " exited at " + timestamp + ": " + description, null, false, false);
        }
    }
}
