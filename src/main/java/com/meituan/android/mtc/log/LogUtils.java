/*
 * Static logging helpers that route messages through one shared LogPrinter. Empty tags or messages
 * are replaced with a default string before use, and any Exception raised while logging is caught
 * so it does not reach the caller.
 */
package com.meituan.android.mtc.log;

import android.text.TextUtils;

import androidx.annotation.NonNull;

public final class LogUtils {

    @NonNull
    private static final LogPrinter logger = new LogPrinter();

    public static void i(@NonNull String tag, @NonNull String msg) {
        try {
            if (TextUtils.isEmpty(tag)) {
                tag = "MGCLogUtils";
            }
            if (TextUtils.isEmpty(msg)) {
                msg = "MGCLogUtils";
            }
        } catch (Exception e) {
        }

    }

    public static void logWarning(@NonNull String tag, @NonNull String msg) {
        try {
            if (TextUtils.isEmpty(tag)) {
                tag = "MGCLogUtils";
            }
            if (TextUtils.isEmpty(msg)) {
                msg = "MGCLogUtils";
            }
            logger.log(tag, msg);
        } catch (Exception e) {
        }

    }

    public static void logError(@NonNull String tag, @NonNull Throwable throwable) {
        try {
            if (TextUtils.isEmpty(tag)) {
                tag = "MGCLogUtils";
            }

            // Errors are always logged under this fixed message, with the throwable carrying the
            // details.
            String message = "NativeBridge===>";
            if (TextUtils.isEmpty(message)) {
                message = "MGCLogUtils";
            }
            logger.logThrowable(tag, message, throwable);
        } catch (Exception e) {
        }
    }


    public static void logPrint(@NonNull String tag, @NonNull String msg) {
        try {
            String logTag = tag;
            if (TextUtils.isEmpty(logTag)) {
                logTag = "MGCLogUtils";
            }
            String logMsg = msg;
            if (TextUtils.isEmpty(logMsg)) {
                logMsg = "MGCLogUtils";
            }
            // The console line uses the raw tag and msg, while the printer receives the defaulted
            // values.
            System.out.println("MGCLogUtils" + tag + ": " + msg);
            logger.log(logTag, logMsg);
        } catch (Exception e) {
        }
    }

    public static void logDebug(@NonNull String tag, @NonNull String msg) {
        try {
            if (TextUtils.isEmpty(tag)) {
                tag = "MGCLogUtils";
            }
            if (TextUtils.isEmpty(msg)) {
                msg = "MGCLogUtils";
            }

            // Debug and warning messages reach the printer through the same call, with no level to
            // tell them apart.
            logger.log(tag, msg);
        } catch (Exception e) {
        }

    }

    public static void logVerbose(@NonNull String tag, @NonNull String msg) {
        // Verbose output goes through the debug path, so both arrive at the printer identically.
        logDebug(tag, msg);
    }
}
