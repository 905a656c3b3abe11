/*
 * Adapts the engine's native finish report to RequestFinishedInfo. The map constructor takes the
 * URL and the request-level numbers (finish reason, net status, RTTs, throughput, internal error
 * code) from the request map, and wraps the metrics and response maps in the two nested classes.
 * The other constructor takes ready-made parts and leaves the request map empty. Every getter
 * parses its value on each call through the shared str, num, optNum and date helpers; nothing is
 * cached.
 */
package com.meituan.cronet.nativec;

import callback.RequestCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.chromium.meituan.net.RequestFinishedInfo;
import org.chromium.meituan.net.UrlResponseInfo;
import org.chromium.meituan.net.impl.c_2;

/**
 * A request's finish info as the engine's native side reports it: as three string maps (its
 * metrics, its response and its request), or from the request callback and request. No caller
 * shows the maps' keys, so each value is read under the name of the getter that answers it
 * ("dnsStart", "httpStatusCode", "url", ...); a value that is missing reads as null, 0 or false.
 */
public final class CronetCRequestFinishInfo extends RequestFinishedInfo {
    private final String url;
    private final CronetCMetricx metrics;
    private final CronetCURLResponseInfo response;
    private final Map<String, String> request;

    public CronetCRequestFinishInfo(String url, CronetCMetricx metrics, CronetCURLResponseInfo response) {
        this.url = url;
        this.metrics = metrics;
        this.response = response;
        // With an empty request map, getExtraInfo returns an empty map and every request-level
        // getter returns 0.
        this.request = Collections.emptyMap();
    }

    public CronetCRequestFinishInfo(Map<String, String> metrics, Map<String, String> response, Map<String, String> request) {
        // A null request map becomes empty, so the lookups below and in the getters never see
        // null.
        this.request = request == null ? Collections.<String, String>emptyMap() : request;
        this.url = this.request.get("url");
        this.metrics = new CronetCMetricx(metrics);
        this.response = new CronetCURLResponseInfo(response);
    }

    private static String str(Map<String, String> map, String key) {
        return map == null ? null : map.get(key);
    }

    /**
     * Trims, then parses: " 42 " gives 42, while "4.2" or "abc" fail to parse and give 0, the same
     * as a missing key.
     */
    private static long num(Map<String, String> map, String key) {
        String value = str(map, key);
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Unlike num, this keeps a missing key apart from zero: absent gives null and "0" gives 0. A
     * value that is present but does not parse still gives 0.
     */
    private static Long optNum(Map<String, String> map, String key) {
        return str(map, key) == null ? null : num(map, key);
    }

    /**
     * The value is read as ms since the epoch; a key that is present but does not parse gives new
     * Date(0) rather than null.
     */
    private static Date date(Map<String, String> map, String key) {
        return str(map, key) == null ? null : new Date(num(map, key));
    }

    /** Extra facts of the request that the report passes on as they are. */
    public Map<String, String> getExtraInfo() {
        // A copy, so removing "url" leaves the request map, and every later getter, unchanged.
        Map<String, String> extra = new HashMap<>(request);
        extra.remove("url");
        return extra;
    }

    public int getInternalErrorCode() {
        // The cast keeps only the low 32 bits of the long, so 4294967297 reads as 1; the same
        // holds for every int getter here.
        return (int) num(request, "internalErrorCode");
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public Metrics getMetrics() {
        return metrics;
    }

    @Override
    public int getFinishedReason() {
        return (int) num(request, "finishedReason");
    }

    @Override
    public UrlResponseInfo getResponseInfo() {
        return response;
    }

    @Override
    public Exception getException() {
        // Always null, whichever constructor was used.
        return null;
    }

    @Override
    public int getNetStatus() {
        return (int) num(request, "netStatus");
    }

    @Override
    public int getHttpRttMs() {
        return (int) num(request, "httpRttMs");
    }

    @Override
    public int getTransportRttMs() {
        return (int) num(request, "transportRttMs");
    }

    @Override
    public int getDownstreamThroughputKbps() {
        return (int) num(request, "downstreamThroughputKbps");
    }

    /** A native request's timings and connection facts. */
    public static final class CronetCMetricx extends Metrics {
        private final Map<String, String> m;

        /** The request callback carries no metrics of its own in this build. */
        public CronetCMetricx(RequestCallback callback) {
            // The callback is not read, so every metric reads null, 0 or false.
            this(Collections.<String, String>emptyMap());
        }

        CronetCMetricx(Map<String, String> values) {
            this.m = values == null ? Collections.<String, String>emptyMap() : values;
        }

        @Override public Date getRequestStart() { return date(m, "requestStart"); }
        @Override public Date getDnsStart() { return date(m, "dnsStart"); }
        @Override public Date getDnsEnd() { return date(m, "dnsEnd"); }
        @Override public Date getConnectStart() { return date(m, "connectStart"); }
        @Override public Date getConnectEnd() { return date(m, "connectEnd"); }
        @Override public Date getSslStart() { return date(m, "sslStart"); }
        @Override public Date getSslEnd() { return date(m, "sslEnd"); }
        @Override public Date getSendingStart() { return date(m, "sendingStart"); }
        @Override public Date getSendingEnd() { return date(m, "sendingEnd"); }
        @Override public Date getResponseStart() { return date(m, "responseStart"); }
        @Override public Date getRequestEnd() { return date(m, "requestEnd"); }
        /**
         * parseBoolean is true only for "true" in any letter case; a missing key or "1" reads
         * false.
         */
        @Override public boolean getSocketReused() { return Boolean.parseBoolean(str(m, "socketReused")); }
        @Override public Long getTtfbMs() { return optNum(m, "ttfbMs"); }
        @Override public Long getSentByteCount() { return optNum(m, "sentByteCount"); }
        @Override public Long getReceivedByteCount() { return optNum(m, "receivedByteCount"); }

        @Override
        public List<String> getDnsIpList() {
            String ips = str(m, "dnsIpList");
            return ips == null || ips.isEmpty() ? null : new ArrayList<>(Arrays.asList(ips.split(",")));
        }

        @Override public int getDnsLookupType() { return (int) num(m, "dnsLookupType"); }
        @Override public int getRequestStep() { return (int) num(m, "requestStep"); }
        @Override public String getRemoteIp() { return str(m, "remoteIp"); }
        @Override public int getConnectionTryNum() { return (int) num(m, "connectionTryNum"); }
        @Override public int getConnectionFailedNum() { return (int) num(m, "connectionFailedNum"); }
        @Override public int getSuccessConnectionIndex() { return (int) num(m, "successConnectionIndex"); }
        @Override public int getTlsVersion() { return (int) num(m, "tlsVersion"); }
        @Override public boolean getZeroRtt() { return Boolean.parseBoolean(str(m, "zeroRtt")); }
        @Override public int getQuicEarlyDataReason() { return (int) num(m, "quicEarlyDataReason"); }
        @Override public int getAlternateProtocolUsage() { return (int) num(m, "alternateProtocolUsage"); }
    }

    /** A native request's response. */
    public static final class CronetCURLResponseInfo extends UrlResponseInfo {
        private final Map<String, String> m;

        public CronetCURLResponseInfo(c_2 request) {
            // Only the URL is taken from the request. A null request puts a null URL in the map,
            // so getUrlChain is empty and the other getters read null, 0 or false.
            this(Collections.singletonMap("url", request == null ? null : request.getUrl()));
        }

        CronetCURLResponseInfo(Map<String, String> values) {
            this.m = values == null ? Collections.<String, String>emptyMap() : values;
        }

        @Override
        public List<String> getUrlChain() {
            String url = str(m, "url");
            return url == null ? Collections.<String>emptyList() : Collections.singletonList(url);
        }

        @Override public int getHttpStatusCode() { return (int) num(m, "httpStatusCode"); }
        @Override public String getHttpStatusText() { return str(m, "httpStatusText"); }

        @Override
        public Map<String, List<String>> getAllHeaders() {
            // Always empty: no header is read from the response map.
            return Collections.emptyMap();
        }

        @Override public boolean wasCached() { return Boolean.parseBoolean(str(m, "wasCached")); }
        @Override public String getNegotiatedProtocol() { return str(m, "negotiatedProtocol"); }
        @Override public String getProxyServer() { return str(m, "proxyServer"); }
    }
}
