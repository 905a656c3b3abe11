package org.chromium.meituan.net;

import java.util.Date;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Stand-in for the Cronet network engine's API (a native engine that no registry serves): it loads no native library.
 * What the engine reports when a request finishes: its URL, outcome, response and timings.
 */
public abstract class RequestFinishedInfo {
    /** A listener the engine calls on its executor for each finished request. */
    public abstract static class Listener {
        private final Executor executor;

        public Listener(Executor executor) {
            this.executor = executor;
        }

        public Executor getExecutor() {
            return executor;
        }

        public abstract void onRequestFinished(RequestFinishedInfo info);
    }

    /** A request's timings and connection facts. */
    public abstract static class Metrics {
        public abstract Date getRequestStart();

        public abstract Date getDnsStart();

        public abstract Date getDnsEnd();

        public abstract Date getConnectStart();

        public abstract Date getConnectEnd();

        public abstract Date getSslStart();

        public abstract Date getSslEnd();

        public abstract Date getSendingStart();

        public abstract Date getSendingEnd();

        public abstract Date getResponseStart();

        public abstract Date getRequestEnd();

        public abstract boolean getSocketReused();

        public abstract Long getTtfbMs();

        public abstract Long getSentByteCount();

        public abstract Long getReceivedByteCount();

        public abstract List<String> getDnsIpList();

        public abstract int getDnsLookupType();

        public abstract int getRequestStep();

        public abstract String getRemoteIp();

        public abstract int getConnectionTryNum();

        public abstract int getConnectionFailedNum();

        public abstract int getSuccessConnectionIndex();

        public abstract int getTlsVersion();

        public abstract boolean getZeroRtt();

        public abstract int getQuicEarlyDataReason();

        public abstract int getAlternateProtocolUsage();
    }

    public abstract String getUrl();

    public abstract Metrics getMetrics();

    public abstract int getFinishedReason();

    public abstract UrlResponseInfo getResponseInfo();

    public abstract Exception getException();

    public abstract int getNetStatus();

    public abstract int getHttpRttMs();

    public abstract int getTransportRttMs();

    public abstract int getDownstreamThroughputKbps();
}
