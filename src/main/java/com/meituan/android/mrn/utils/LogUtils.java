package com.meituan.android.mrn.utils;

import android.util.Log;

import com.facebook.common.logging.FLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;

/**
 * Log helpers: log messages with their cause, and reading the process's logcat (optionally one tag) into a file.
 */
public class LogUtils {
    private static final LogUtils INSTANCE = new LogUtils();

    /** Told of each logcat line read; returning false stops reading. */
    public interface GetLogCatListener {
        boolean handleLogLine(String line);

        void onError(Throwable e);

        void onFinished();
    }

    /** Told of the collected log content. */
    public interface OnLogCatListener {
        void logContent(String content);
    }

    public static LogUtils getInstance() {
        return INSTANCE;
    }

    public static void log(String message) {
        FLog.i("MRN", message);
    }

    public static String buildLogMessage(String tag, String msg, Throwable tr) {
        StringBuilder sb = new StringBuilder();
        if (tag != null) {
            sb.append('[').append(tag).append("] ");
        }
        if (msg != null) {
            sb.append(msg);
        }
        if (tr != null) {
            sb.append('\n').append(Log.getStackTraceString(tr));
        }
        return sb.toString();
    }

    private static Process logcat(String tag, String level) throws IOException {
        String filter = (tag == null ? "*" : tag) + ":" + (level == null ? "V" : level);
        return tag == null
                ? Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-v", "time", filter})
                : Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-v", "time", filter, "*:S"});
    }

    /** Writes the logcat lines (of the tag, at least the level) to the file while the listener wants more. */
    public static void getLogCat(String tag, String level, File file, GetLogCatListener listener) {
        Process process = null;
        try (Writer writer = new FileWriter(file, true)) {
            process = logcat(tag, level);
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (!listener.handleLogLine(line)) {
                        break;
                    }
                    writer.write(line);
                    writer.write('\n');
                }
            }
            listener.onFinished();
        } catch (IOException | RuntimeException e) {
            listener.onError(e);
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    /** Collects the logcat lines of the tag at the level and hands them to the listener. */
    public void reportLog(String tag, String level, OnLogCatListener listener) {
        StringBuilder sb = new StringBuilder();
        Process process = null;
        try {
            process = logcat(tag, level);
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append('\n');
                }
            }
        } catch (IOException | RuntimeException e) {
            sb.append(Log.getStackTraceString(e));
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        listener.logContent(sb.toString());
    }
}
