/*
 * Stand-in for the carrier one-key login SDK's request session (com.cmic.sso, outside code that
 * no registry serves). It carries what the SDK's worker threads need: the report of the
 * request (its uncaught exceptions) and who is told the request's result.
 */
package com.cmic.sso.sdk;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AuthSession {

    /** Told the result of the request, once. */
    public interface ResultListener {
        void onResult(String resultCode, String message, JSONObject data);
    }

    /** What the request collected for its report. */
    public static class ReportInfo {
        public final List<Throwable> exceptions = new CopyOnWriteArrayList<>();
    }

    private final ReportInfo reportInfo = new ReportInfo();
    private final ResultListener listener;
    private boolean finished;

    public AuthSession(ResultListener listener) {
        this.listener = listener;
    }

    public ReportInfo getReportInfo() {
        return reportInfo;
    }

    /**
     * Hands the result to the listener unless the session already has one.
     */
    public synchronized boolean finish(String resultCode, String message, JSONObject data) {
        if (finished) {
            return false;
        }
        finished = true;
        if (listener != null) {
            listener.onResult(resultCode, message, data);
        }
        return true;
    }
}
