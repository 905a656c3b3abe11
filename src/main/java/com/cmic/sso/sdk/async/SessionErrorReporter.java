/*
 * Uncaught-exception handler tied to one auth session: it adds the throwable to the session's
 * report info, then dispatches a fixed error code and message for that session through
 * AuthManager.
 */
package com.cmic.sso.sdk.async;

import android.content.Context;

import com.cmic.sso.sdk.AuthSession;
import com.cmic.sso.sdk.auth.AuthManager;

final class SessionErrorReporter implements Thread.UncaughtExceptionHandler {
    final Context context;
    final AuthSession session;

    @Override
    public final void uncaughtException(Thread thread, Throwable th) {
        this.session.getReportInfo().exceptions.add(th);
        AuthManager.getInstance(this.context).dispatchResult("200025", "发生未知错误", this.session, null);
    }

    SessionErrorReporter(AuthSession authSession, Context context) {
        this.session = authSession;
        this.context = context;
    }
}
