package com.dianping.codelog.Utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import com.dianping.codelog.CodeLogger;

/**
 * Short log calls of the code log, plus two helpers that callers keep here.
 */
public final class CodeLogUtils {
    private static final String TAG = "CodeLog";

    private CodeLogUtils() {
    }

    public static void log(String message) {
        log(TAG, message);
    }

    public static void info(String message) {
        logInfo(TAG, message);
    }

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
        CodeLogger.log(CodeLogUtils.class, tag, message);
    }

    public static void logInfo(String tag, String message) {
        Log.i(tag, String.valueOf(message));
        CodeLogger.log(CodeLogUtils.class, tag, message);
    }

    public static void logWarn(String tag, String message) {
        Log.w(tag, String.valueOf(message));
        CodeLogger.log(CodeLogUtils.class, tag, message);
    }

    public static void logWarning(String tag, String message) {
        logWarn(tag, message);
    }

    /** The price typeface; null keeps the view's own font (no custom font ships with the app). */
    public static Typeface getTypeface(Context context) {
        return null;
    }

    /** The element at index, or null for a null array or an index out of range. */
    public static Object elementAt(Object[] array, int index) {
        if (array == null || index < 0 || index >= array.length) {
            return null;
        }
        return array[index];
    }
}
