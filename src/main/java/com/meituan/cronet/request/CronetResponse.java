package com.meituan.cronet.request;

import com.meituan.cronet.report.FinishedRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A response that came through the engine, with what the metrics report reads from it: the
 * finished request, the connection type it ran on and the times taken at its steps. It also holds
 * the answer (status, headers, body) or the exception the request ended with.
 */
public final class CronetResponse {
    private final FinishedRequest finishedRequest;
    private final int networkType;
    private final LapTimer lapTimer = new LapTimer();
    private int statusCode;
    private String message = "";
    private Map<String, List<String>> headers = Collections.emptyMap();
    private byte[] body = new byte[0];
    private Exception exception;

    public CronetResponse(FinishedRequest finishedRequest, int networkType) {
        this.finishedRequest = finishedRequest;
        this.networkType = networkType;
    }

    public FinishedRequest getFinishedRequest() {
        return finishedRequest;
    }

    public int getNetworkType() {
        return networkType;
    }

    public LapTimer getLapTimer() {
        return lapTimer;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    /** The response headers by name; a null key holds the status line. */
    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public byte[] getBody() {
        return body;
    }

    /** The size of the body read, in bytes. */
    public long getResponseSize() {
        return body.length;
    }

    /** The exception the request ended with, or null. */
    public Exception getException() {
        return exception;
    }

    void setStatus(int statusCode, String message, Map<String, List<String>> headers) {
        this.statusCode = statusCode;
        this.message = message == null ? "" : message;
        this.headers = headers == null ? Collections.<String, List<String>>emptyMap() : headers;
    }

    void setBody(byte[] body) {
        this.body = body;
    }

    void setException(Exception exception) {
        this.exception = exception;
    }

    /** The times, in ms since the epoch, at which a request passed its steps. */
    public static final class LapTimer {
        public final List<Long> laps = new ArrayList<>();
    }
}
