/*
 * Supplies a Looper from one lazily started background HandlerThread named "daemon", and falls
 * back to the main Looper while no such thread is set. getLooper checks the shared reference
 * without locking and calls the synchronized ensureThread to create and start the thread.
 */
package com.dianping.nvnetwork.util;

import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class DaemonLooperHolder {
    private static AtomicBoolean canStart;
    private static AtomicReference<HandlerThread> thread;

    static {
        DaemonLooperHolder.canStart = new AtomicBoolean(true);
        DaemonLooperHolder.thread = new AtomicReference();
    }

    public static Looper getLooper() {
        if(DaemonLooperHolder.thread.get() == null) {
            DaemonLooperHolder.ensureThread();
        }

        HandlerThread daemonThread = DaemonLooperHolder.thread.get();
        // HandlerThread.getLooper waits until the started thread has prepared its Looper.
        Looper looper = daemonThread == null ? Looper.getMainLooper() : daemonThread.getLooper();
        return looper;
    }

    public static synchronized void ensureThread() {
        if(DaemonLooperHolder.thread.get() == null) {
            HandlerThread daemonThread = new HandlerThread("daemon");
            // canStart is cleared before the start, so at most one thread is ever started.
            if(DaemonLooperHolder.canStart.get()) {
                DaemonLooperHolder.canStart.set(false);
                daemonThread.start();
                DaemonLooperHolder.thread.set(daemonThread);
            }
        }
    }
}
