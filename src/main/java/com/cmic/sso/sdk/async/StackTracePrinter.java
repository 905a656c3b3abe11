/*
 * Uncaught-exception handler that only prints the throwable's stack trace.
 */
package com.cmic.sso.sdk.async;

final class StackTracePrinter implements Thread.UncaughtExceptionHandler {
    @Override
    public final void uncaughtException(Thread thread, Throwable th) {
        th.printStackTrace();
    }
}
