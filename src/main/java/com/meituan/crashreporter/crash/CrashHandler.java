/*
 * Lazily created singleton that, once init has run, turns a Throwable's printed stack trace into
 * text and passes it to a CrashWriter started in init, together with the reporter's environment
 * and a reason given by the caller. Before init, or when the throwable is null, report does
 * nothing.
 */
package com.meituan.crashreporter.crash;

import android.content.Context;

import com.meituan.crashreporter.CrashReporter;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class CrashHandler {

    private static volatile CrashHandler instance;

    public static CrashHandler getInstance() {
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null) instance = new CrashHandler();
            }
        }
        return instance;
    }

    private boolean enabled;
    private CrashWriter reporter;

    private CrashHandler() {
    }

    /**
     * 初始化
     *
     * @param context         context
     */
    public final void init(Context context) {
        this.enabled = true;
        reporter = new CrashWriter(context);
        reporter.start();
    }

    public final void report(Throwable ex, String reason) {
        if (enabled && reporter != null && ex != null) {
            // The full stack trace, including causes, is rendered into a string so the writer
            // receives plain text.
            StringWriter sw = new StringWriter();
            ex.printStackTrace(new PrintWriter(sw));
            reporter.write(sw.toString(), CrashReporter.getEnvironment(), reason);
        }
    }
}
