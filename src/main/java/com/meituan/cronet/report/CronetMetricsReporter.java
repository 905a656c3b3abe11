/*
 * Attaches Cronet request measurements to the data map of the MetricxInfo current on the calling
 * thread. reportInterceptorMetrics writes the tunnel name, the elapsed interceptor time, a
 * metricx_detail timing JSON and a metricx_extra map, and reportOkHttpRequest writes a smaller
 * record for requests sent through okhttp3. If the interceptor reports before the request has
 * finished, its MetricxInfo is held in pendingMetrics under the original URL.
 * RequestFinishListener later calls reportPendingFinished, which fills the same JSON and maps in
 * place and removes the entry. The three reporting entry points catch any Throwable and only log
 * it.
 */
package com.meituan.cronet.report;

import android.text.TextUtils;

import com.meituan.android.common.babel.BabelLogger;
import com.meituan.android.common.kitefly.Log;
import com.meituan.cronet.CronetEngineManager;
import com.meituan.cronet.config.CronetConfig;
import com.meituan.cronet.nativec.CronetCRequestFinishInfo;
import com.meituan.cronet.request.CronetResponse;
import com.meituan.cronet.util.CronetLog;
import com.meituan.cronet.util.CronetRequestUtils;
import com.meituan.metrics.util.MetricxInfo;

import java.util.concurrent.ConcurrentHashMap;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.Request;

import org.chromium.meituan.net.NetworkException;
import org.chromium.meituan.net.RequestFinishedInfo;
import org.chromium.meituan.net.UrlResponseInfo;
import org.json.JSONException;
import org.json.JSONObject;

public final class CronetMetricsReporter {
    /**
     * Shared between the interceptor thread that puts entries and the finish callback that reads
     * and removes them. It is keyed by URL string, so two unfinished requests for the same URL
     * share one slot and the later put replaces the earlier one.
     */
    private static final ConcurrentHashMap<String, MetricxInfo> pendingMetrics = new ConcurrentHashMap<>();

    /**
     * Records the time between successive lap() calls: each entry is the milliseconds since the
     * previous lap, or since construction for the first one. Example: created at 1000, then laps
     * at 1040 and 1100, gives laps [40, 60].
     */
    public static final class LapTimer {
        public long startTime = System.currentTimeMillis();
        public ArrayList<Long> laps = new ArrayList<>();

        public final void lap() {
            long currentTimeMillis = System.currentTimeMillis();
            this.laps.add(Long.valueOf(currentTimeMillis - this.startTime));
            this.startTime = currentTimeMillis;
        }
    }

    /**
     * Does nothing unless a MetricxInfo is current on this thread. An existing metricx_extra map
     * is reused, so keys written earlier survive. A null cronetResponse still produces an empty
     * detail JSON plus the config and retry fields. retryInfo must be non-null; otherwise
     * fillExtras throws after metricx_detail is written, and the throwable is only logged.
     */
    public static void reportInterceptorMetrics(long startTime, CronetResponse cronetResponse, String originalUrl, RetryInfo retryInfo, int initState, int quicAb, int dolpnet, boolean streaming) {
        try {
            MetricxInfo metricxInfo = MetricxInfo.current();
            if (metricxInfo != null) {
                // The cast requires getData to return a ConcurrentHashMap; any other map type
                // throws ClassCastException, which the catch below logs.
                Map<String, Object> data = (ConcurrentHashMap) metricxInfo.getData();
                if (data != null) {
                    data.put("cronet_interceptor_time", Long.valueOf(System.currentTimeMillis() - startTime));
                    data.put("network_tunnel", "cronet");
                    data.put("metricx_detail", cronetResponse != null ? buildTimingJson(cronetResponse.getFinishedRequest()) : new JSONObject());
                    Map extra = data.containsKey("metricx_extra") ? (Map) data.get("metricx_extra") : new ConcurrentHashMap();
                    data.put("metricx_extra", fillExtras(extra, cronetResponse, originalUrl, retryInfo, initState, quicAb, dolpnet, streaming));
                }
                // The request has not finished yet; its details are filled in when it does
                if (cronetResponse != null && cronetResponse.getFinishedRequest() == null) {
                    // The key is originalUrl, but reportPendingFinished looks entries up by the
                    // finished request's URL string, so an entry is completed only when those two
                    // strings are equal.
                    pendingMetrics.put(originalUrl, metricxInfo);
                }
            }
        } catch (Throwable th) {
            CronetLog.logError(th);
        }
    }

    /**
     * Only records the entry locally through BabelLogger.record rather than reporting it. The
     * message is built from args by CronetLog.join, and the optional map carries key under
     * cronet_key.
     */
    public static void logCronetEvent(String key, Object... args) {
        ConcurrentHashMap<String, Object> optional = new ConcurrentHashMap<>();
        optional.put("cronet_key", key);
        BabelLogger.record(new Log.Builder(CronetLog.join(args).toString()).optional(optional).tag("cronet_tag").reportChannel("babel-general").lv4LocalStatus(true).newLogStatus(true).build());
    }

    /**
     * Host-level facts (scheme, host, proxy, redirect chain, cache, IP, DNS, connection counts,
     * TLS) go into extra, and status and link-quality figures go into cronetExtra. Each group is
     * skipped when its source object is null, so a null finishedRequest leaves both maps
     * untouched. For a pending request it runs twice, and the second run overwrites the same keys.
     */
    public static void fillRequestDetails(Map<String, Object> extra, Map<String, Object> cronetExtra, FinishedRequest finishedRequest) {
        if (finishedRequest != null) {
            URL url = finishedRequest.getUrl();
            if (url != null) {
                extra.put("scheme", url.getProtocol());
                extra.put("host", url.getHost());
            }
            RequestFinishedInfo info = finishedRequest.getInfo();
            if (info != null) {
                cronetExtra.put("status", info.getFinishedReason());
                // Finish info from the native layer carries its own error code, which is written
                // only when nonzero. Other finish info takes the code from a NetworkException if
                // one is attached.
                if (info instanceof CronetCRequestFinishInfo) {
                    CronetCRequestFinishInfo finishInfo = (CronetCRequestFinishInfo) info;
                    if (finishInfo.getInternalErrorCode() != 0) {
                        extra.put("internal_error_code", finishInfo.getInternalErrorCode());
                    }
                } else if (info.getException() != null && info.getException() instanceof NetworkException) {
                    extra.put("internal_error_code", ((NetworkException) info.getException()).getCronetInternalErrorCode());
                }
                cronetExtra.put("netStatus", Integer.valueOf(info.getNetStatus()));
                // This is the time the map was filled in, not a time taken from the request.
                cronetExtra.put("netStatusUptTime", Long.valueOf(System.currentTimeMillis()));
                cronetExtra.put("httpRtt", Integer.valueOf(info.getHttpRttMs()));
                cronetExtra.put("tcpRtt", Integer.valueOf(info.getTransportRttMs()));
                cronetExtra.put("throughPut", Integer.valueOf(info.getDownstreamThroughputKbps()));
                UrlResponseInfo responseInfo = info.getResponseInfo();
                if (responseInfo != null) {
                    // A proxy value of exactly ":0" is not written.
                    if (responseInfo.getProxyServer() != null && !":0".equals(responseInfo.getProxyServer())) {
                        extra.put("proxy", responseInfo.getProxyServer());
                    }
                    // Written only when the chain has more than one URL, and capped at the first
                    // five entries; for example, a 7-entry chain stores entries 0 to 4.
                    if (responseInfo.getUrlChain() != null && responseInfo.getUrlChain().size() > 1) {
                        extra.put("redirect", true);
                        extra.put("urlChain", responseInfo.getUrlChain().subList(0, Math.min(responseInfo.getUrlChain().size(), 5)));
                    }
                    extra.put("cached", Boolean.valueOf(responseInfo.wasCached()));
                    if (responseInfo.getNegotiatedProtocol() != null) {
                        cronetExtra.put("actual_protocol", responseInfo.getNegotiatedProtocol());
                    }
                }
                RequestFinishedInfo.Metrics metrics = info.getMetrics();
                if (metrics != null) {
                    cronetExtra.put("requestStep", Integer.valueOf(metrics.getRequestStep()));
                    if (!TextUtils.isEmpty(metrics.getRemoteIp())) {
                        extra.put("ip", metrics.getRemoteIp());
                    }
                    // dns_type is written only for lookup types below 5.
                    if (metrics.getDnsLookupType() < 5) {
                        extra.put("dns_type", Integer.valueOf(metrics.getDnsLookupType()));
                    }
                    List<String> dnsIpList = metrics.getDnsIpList();
                    if (dnsIpList != null && !dnsIpList.isEmpty()) {
                        extra.put("ipList", dnsIpList);
                    }
                    extra.put("connectTryNum", Integer.valueOf(metrics.getConnectionTryNum()));
                    extra.put("connectFailedNum", Integer.valueOf(metrics.getConnectionFailedNum()));
                    cronetExtra.put("complexConnect", Boolean.valueOf(CronetConfig.isComplexConnect()));
                    cronetExtra.put("successConnectionIndex", Integer.valueOf(metrics.getSuccessConnectionIndex()));
                    // Only positive TLS versions are formatted and written.
                    if (metrics.getTlsVersion() > 0) {
                        extra.put("tlsVersion", CronetRequestUtils.formatTlsVersion(metrics.getTlsVersion()));
                    }
                    // quic_switch is always written as 1 or 0; the three QUIC detail fields follow
                    // only when QUIC is enabled.
                    cronetExtra.put("quic_switch", Integer.valueOf(CronetConfig.isQuicEnabled() ? 1 : 0));
                    if (CronetConfig.isQuicEnabled()) {
                        cronetExtra.put("is_zero_rtt", metrics.getZeroRtt());
                        cronetExtra.put("quic_early_data_reason", Integer.valueOf(metrics.getQuicEarlyDataReason()));
                        cronetExtra.put("alt_usage", Integer.valueOf(metrics.getAlternateProtocolUsage()));
                    }
                }
            }
        }
    }

    /**
     * Returns an empty object when finishedRequest or its info is null.
     */
    public static JSONObject buildTimingJson(FinishedRequest finishedRequest) {
        JSONObject json = new JSONObject();
        fillTimings(json, finishedRequest);
        return json;
    }

    /**
     * Writes into the object it is given, so reportPendingFinished can complete the same
     * metricx_detail instance already stored. Each duration comes from CronetRequestUtils.elapsed
     * over a start/end pair, and response_time spans response start to request end. A
     * JSONException stops the remaining puts but keeps those already written.
     */
    private static void fillTimings(JSONObject json, FinishedRequest finishedRequest) {
        RequestFinishedInfo.Metrics metrics;
        if (!(finishedRequest == null || finishedRequest.getInfo() == null)) {
            try {
                UrlResponseInfo responseInfo = finishedRequest.getInfo().getResponseInfo();
                if (responseInfo != null) {
                    json.put("protocol", CronetRequestUtils.formatProtocol(responseInfo.getNegotiatedProtocol()));
                }
                RequestFinishedInfo info = finishedRequest.getInfo();
                if (!(info == null || (metrics = info.getMetrics()) == null)) {
                    json.put("dns_time", CronetRequestUtils.elapsed(metrics.getDnsStart(), metrics.getDnsEnd()));
                    json.put("conn_time", CronetRequestUtils.elapsed(metrics.getConnectStart(), metrics.getConnectEnd()));
                    json.put("tls_time", CronetRequestUtils.elapsed(metrics.getSslStart(), metrics.getSslEnd()));
                    json.put("request_time", CronetRequestUtils.elapsed(metrics.getSendingStart(), metrics.getSendingEnd()));
                    json.put("response_time", CronetRequestUtils.elapsed(metrics.getResponseStart(), metrics.getRequestEnd()));
                    json.put("ttfb_time", metrics.getTtfbMs());
                    json.put("reuse", metrics.getSocketReused());
                }
            } catch (JSONException e) {
                CronetLog.logError(e);
            }
        }
    }

    /**
     * A finished request with a null URL makes toString throw, and the catch below only logs it.
     * The found maps are updated in place, so the new values land in the objects the MetricxInfo
     * already holds. The two-argument remove deletes the entry only if the slot still maps to this
     * MetricxInfo, so a newer entry put for the same URL in the meantime is kept.
     */
    public static void reportPendingFinished(FinishedRequest finishedRequest) {
        try {
            ConcurrentHashMap<String, MetricxInfo> pending = pendingMetrics;
            if (pending.containsKey(finishedRequest.getUrl().toString())) {
                MetricxInfo metricxInfo = pending.get(finishedRequest.getUrl().toString());
                if (metricxInfo != null) {
                    Map<String, Object> data = (ConcurrentHashMap) metricxInfo.getData();
                    JSONObject json = (JSONObject) data.get("metricx_detail");
                    if (json != null) {
                        fillTimings(json, finishedRequest);
                    }
                    Map extra = (Map) data.get("metricx_extra");
                    if (extra != null) {
                        // cronet_extra exists only if fillExtras ran for this record, so records
                        // written by reportOkHttpRequest get timing updates but no request
                        // details.
                        Map cronetExtra = (Map) extra.get("cronet_extra");
                        if (cronetExtra != null) {
                            fillRequestDetails(extra, cronetExtra, finishedRequest);
                        }
                    }
                }
                if (metricxInfo != null) {
                    pending.remove(finishedRequest.getUrl().toString(), metricxInfo);
                }
            }
        } catch (Throwable th) {
            CronetLog.logError(th);
        }
    }

    /**
     * Unlike the Cronet path, this replaces metricx_extra with a new map instead of merging into
     * an existing one, and writes no metricx_detail. request must be non-null, or the catch below
     * logs the NullPointerException.
     */
    public static void reportOkHttpRequest(long startTime, Request request, String originalUrl, int initState, boolean cronetActive) {
        try {
            MetricxInfo metricxInfo = MetricxInfo.current();
            if (metricxInfo != null) {
                Map<String, Object> data = (ConcurrentHashMap) metricxInfo.getData();
                if (data != null) {
                    data.put("cronet_interceptor_time", Long.valueOf(System.currentTimeMillis() - startTime));
                    data.put("network_tunnel", "okhttp3");
                    ConcurrentHashMap extra = new ConcurrentHashMap();
                    if (request.url() != null) {
                        extra.put("scheme", request.url().scheme());
                        extra.put("host", request.url().host());
                    }
                    extra.put("cronetInitState", Integer.valueOf(initState));
                    // cronetActiveOk3 is 2 when cronetActive is false and 0 when it is true.
                    extra.put("cronetActiveOk3", Integer.valueOf(!cronetActive ? 2 : 0));
                    if (originalUrl != null) {
                        extra.put("originalUrl", originalUrl);
                    }
                    data.put("metricx_extra", extra);
                }
            }
        } catch (Throwable th) {
            CronetLog.logError(th);
        }
    }

    /**
     * Always puts a fresh cronet_extra map, which discards any cronet_extra from an earlier call
     * on the same extra; top-level keys are overwritten one by one. Returns the extra map it was
     * given.
     */
    private static Map<String, Object> fillExtras(Map<String, Object> extra, CronetResponse cronetResponse, String originalUrl, RetryInfo retryInfo, int initState, int quicAb, int dolpnet, boolean streaming) {
        ConcurrentHashMap<String, Object> cronetExtra = new ConcurrentHashMap<>();
        extra.put("cronet_extra", cronetExtra);
        if (cronetResponse != null) {
            cronetExtra.put("requestNetworkType", CronetRequestUtils.toNetworkType(cronetResponse.getNetworkType()));
            // Stores the timer's own list, so laps added to that timer later appear in the report.
            cronetExtra.put("timeArray", cronetResponse.getLapTimer().laps);
            fillRequestDetails(extra, cronetExtra, cronetResponse.getFinishedRequest());
        }
        extra.put("cronetInitState", Integer.valueOf(initState));
        extra.put("dolpnet", Integer.valueOf(dolpnet));
        extra.put("quicAb", Integer.valueOf(quicAb));
        extra.put("altsvc", CronetConfig.isDomainListEnabled());
        extra.put("ipv6", CronetConfig.isDnsIpV6Enabled());
        extra.put("streaming", Boolean.valueOf(streaming));
        if (originalUrl != null) {
            extra.put("originalUrl", originalUrl);
        }
        cronetExtra.put("enableRetry", CronetConfig.isRetryEnabled());
        cronetExtra.put("retryStrategy", Integer.valueOf(retryInfo.getRetryStrategy()));
        // The first error code and the time periods are added only for a positive retry strategy.
        if (retryInfo.getRetryStrategy() > 0) {
            cronetExtra.put("firstErrorCode", Integer.valueOf(retryInfo.getFirstErrorCode()));
            cronetExtra.put("firstTimePeriod", retryInfo.getTimePeriods());
        }
        return extra;
    }

    /**
     * Throws NullPointerException if CronetEngineManager.getInstance() returns null.
     */
    public static void verifyRequest(Request request, CronetResponse cronetResponse) {
        Objects.requireNonNull(CronetEngineManager.getInstance());
    }
}
