/*
 * Entry points for user-facing toasts and debug messages. Real toasts are posted to the UI thread
 * as a ToastRunnable, and the MSCLogger is flushed after each one.
 */
package com.meituan.msc.common.utils;

import com.meituan.msc.common.executor.ExecutorHelper;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.util.Arrays;
import java.util.UnknownFormatConversionException;

public final class ToastUtils {
    public static void showError(String format, Object... args) {
        // Formatting happens only when arguments are given, so a message containing '%' with no
        // arguments is shown as is.
        showToastInternal(-1, args.length > 0 ? String.format(format, args) : format);
        MSCLogger.flush();
    }

    /**
     * Only writes the message to the log; it posts no toast.
     */
    public static void showDebugToast(String format, Object... params) {
        try {
            if (params.length > 0) {
                format = String.format(format, params);
            }
        } catch (UnknownFormatConversionException e) {
            // On a bad conversion, the raw format followed by the parameter list, such as "...[1,
            // 2]", is logged instead.
            format += Arrays.toString(params);
        }
        MSCLogger.info("ToastUtils", "toastIfDebug:", format);
    }

    public static void showToast(String text) {
        showToastInternal(0, text);
        MSCLogger.flush();
    }

    private static void showToastInternal(int type, String text) {
        ExecutorHelper.runOnUiThread(new ToastRunnable(text, type));
    }
}
