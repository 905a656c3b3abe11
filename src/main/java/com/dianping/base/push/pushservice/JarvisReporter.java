package com.dianping.base.push.pushservice;

import android.util.Log;

import com.dianping.networklog.Logan;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Log lines of the push service (to logcat, the push logger and the Logan file), and a file
 * reader its callers share.
 */
public final class JarvisReporter {
    private static final String TAG = "DPPush";
    private static final int LOGAN_TYPE = 9;

    private JarvisReporter() {
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
        PushService.log(tag, message);
        Logan.w(tag + ": " + message, LOGAN_TYPE);
    }

    public static void error(String tag, String message, Throwable t) {
        Log.e(tag, String.valueOf(message), t);
        PushService.log(tag, message + (t == null ? "" : ": " + t));
        Logan.w(tag + ": " + message + (t == null ? "" : ": " + Log.getStackTraceString(t)), LOGAN_TYPE);
    }

    public static void logInfo(String message) {
        info(TAG, message);
    }

    public static void logError(String message) {
        error(TAG, message, null);
    }

    /** The file's text as UTF-8, or null when it cannot be read. */
    public static String readFile(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }
}
