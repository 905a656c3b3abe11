/*
 * Turns each uncaught exception, and each throwable handed to write, into one JSON file holding
 * the stack text, a type string, the thread name and the time. When a CrashEnvironment is given,
 * the file also holds its app, device and crash-context fields. start must run first to hook the
 * process. uncaughtException then builds the stack text and passes it to the synchronized writer,
 * and afterwards hands the crash on to the handler that was installed before.
 */
package com.meituan.crashreporter.crash;

import android.content.Context;

import com.meituan.crashreporter.CrashEnvironment;
import com.meituan.crashreporter.CrashReporter;
import com.meituan.crashreporter.JarvisReporter;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Catches the uncaught exceptions of the process: each crash (and each reported throwable) is
 * written with its crash context as a JSON file in the pending directory, which
 * {@link JarvisReporter} uploads at the next start. The previous handler still runs after.
 */
public final class CrashWriter implements Thread.UncaughtExceptionHandler {
    private final Context context;
    private Thread.UncaughtExceptionHandler previous;

    public CrashWriter(Context context) {
        // The application context is kept when the given context has one; otherwise the given
        // context itself is kept.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Installs this writer as the process's uncaught-exception handler. */
    public void start() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A second start returns here, so previous never points at this writer and a crash is
        // never passed back into itself.
        if (current == this) return;
        previous = current;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Any failure while recording is swallowed, so the earlier handler below still gets the
        // crash.
        try {
            StringWriter sw = new StringWriter();
            ex.printStackTrace(new PrintWriter(sw));
            write(sw.toString(), CrashReporter.getEnvironment(), "crash", thread.getName());
        } catch (Throwable ignored) {
        }
        if (previous != null) previous.uncaughtException(thread, ex);
    }

    public void write(String stack, CrashEnvironment env, String reason) {
        write(stack, env, reason, Thread.currentThread().getName());
    }

    /**
     * Synchronized, so two threads reporting at once write their files one after another. A field
     * that fails to go into the JSON skips the fields after it, but the file is still written with
     * what was put.
     */
    private synchronized void write(String stack, CrashEnvironment env, String reason, String threadName) {
        JSONObject json = new JSONObject();
        try {
            json.put("crash", stack);
            json.put("type", reason);
            json.put("thread", threadName);
            json.put("time", System.currentTimeMillis());
            if (env != null) {
                json.put("appName", env.getAppName());
                json.put("buildVersion", env.getBuildVersion());
                json.put("process", env.getProcessName());
                json.put("deviceId", env.getDeviceId());
                json.put("os", env.osVersion);
                json.put("model", env.model);
                json.put("screen", env.getScreenSize());
                json.put("options", env.getCrashOptionsJson());
                json.put("crashInfo", env.getCrashInfo(stack, true));
            }
        } catch (Throwable ignored) {
        }
        File dir = JarvisReporter.pendingDir(context);
        // Named by the current time and the hex hash of the stack, for example 12345_7f3a.json.
        // The time is read again here, so it can differ slightly from the "time" field.
        File file = new File(dir, System.currentTimeMillis() + "_" + Integer.toHexString(stack.hashCode()) + ".json");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(json.toString().getBytes("UTF-8"));
            // sync forces the bytes onto storage before the crash ends the process.
            out.getFD().sync();
        } catch (Exception ignored) {
        }
    }
}
