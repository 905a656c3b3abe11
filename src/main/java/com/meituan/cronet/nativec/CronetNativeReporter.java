/*
 * Turns finished Cronet requests into traffic records. Request data is wrapped in a
 * CronetCRequestFinishInfo and queued on one single-thread executor, whose task calls
 * reportFinish. reportFinish opens a TrafficContext and fills the record's URL, protocol and
 * timing. It stores timing JSON, request details and network-quality snapshots in the context
 * extras through fillMetricsMap and fillExtraInfo. It then passes status, headers and byte counts
 * to a TrafficTracker.
 */
package com.meituan.cronet.nativec;

import android.content.Context;
import android.util.Log;

import callback.RequestCallback;

import com.dianping.nvnetwork.shark.monitor.NetStatus;
import com.dianping.nvnetwork.shark.monitor.SharkMonitor;
import com.meituan.android.common.metricx.helpers.ContextHolder;
import com.meituan.android.common.metricx.helpers.MetricxHelper;
import com.meituan.android.common.metricx.utils.NetworkUtils;
import com.meituan.cronet.config.CronetManager;
import com.meituan.cronet.report.CronetMetricsReporter;
import com.meituan.cronet.report.FinishedRequest;
import com.meituan.cronet.util.CronetLog;
import com.meituan.cronet.util.CronetRequestUtils;
import com.meituan.metrics.traffic.TrafficRecord;
import com.meituan.metrics.util.TrafficContext;
import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.ConcurrentHashMap;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.chromium.meituan.net.NetworkChangeNotifier;
import org.chromium.meituan.net.RequestFinishedInfo;
import org.chromium.meituan.net.UrlResponseInfo;

public final class CronetNativeReporter {

    /**
     * Holder idiom: the JVM creates the single instance when this holder class is first
     * initialized, which happens on the first get call.
     */
    public static final class CronetNativeHolder {
        private static final CronetNativeReporter instance = new CronetNativeReporter();

        public static CronetNativeReporter get() {
            return instance;
        }
    }

    /**
     * One worker thread runs every queued report, so reports run one at a time, in submission
     * order and off the caller's thread.
     */
    private ExecutorService executor = Jarvis.newSingleThreadExecutor("cronet-c-metrics-traffic");

    public static void initGlobalListener(){
        CronetNativeConfig.createGlobalFinishInfoListener();
    }

    public static void initNativecListener(){
        CronetNativeConfig.createNativecGlobalFinishInfoListener();
    }

    /**
     * Writes the tunnel name, the timing JSON and the extra-info map into the extras of the
     * record's TrafficContext; reportFinish calls it before the record reaches
     * TrafficTracker.fillRecord.
     */
    public static void fillMetricsMap(TrafficRecord.Detail trafficRecord, FinishedRequest finishedRequest, CronetCRequestFinishInfo cronetNativeRequestFinishInfo) {
        TrafficContext metricsMap = trafficRecord.context;
        // With no context there is nowhere to store extras, so nothing is added.
        if (metricsMap == null)
            return;
        try {
            // Extras are written in place; the cast expects a ConcurrentHashMap, and any failure
            // lands in the catch below.
            @SuppressWarnings("unchecked")
            ConcurrentHashMap<String, Object> ccmetricsMap = (ConcurrentHashMap<String, Object>) metricsMap.getExtras();

            ccmetricsMap.put("network_tunnel", "cronet");
            Object metricsDetail = CronetMetricsReporter.buildTimingJson(finishedRequest);
            ccmetricsMap.put("metricx_detail", metricsDetail);

            Map<String, Object> metricsExtra;
            // An existing metricx_extra map is reused so entries already in it are kept; otherwise
            // a new concurrent map is started.
            if (ccmetricsMap.containsKey("metricx_extra")) {
                metricsExtra = (Map<String, Object>) ccmetricsMap.get("metricx_extra");
            } else {
                metricsExtra = new ConcurrentHashMap<>();
            }
            metricsExtra = fillExtraInfo(metricsExtra, finishedRequest, cronetNativeRequestFinishInfo);
            ccmetricsMap.put("metricx_extra", metricsExtra);
        } catch (Throwable t) {
            // Failures are printed and swallowed, so extras may stay partly filled while
            // reportFinish goes on.
            t.printStackTrace();
        }
    }

    /**
     * Adds per-request details to metricsExtra and returns the same map: network type and request
     * details under cronet_extra, the dolpnet state, optional NQE snapshots, extra info from the
     * finish info, and the original URL.
     */
    private static Map<String, Object> fillExtraInfo(Map<String, Object> metricsExtra, FinishedRequest finishedRequest, CronetCRequestFinishInfo cronetRequestFinishInfo) {
        ConcurrentHashMap<String, Object> cronetExtra = new ConcurrentHashMap<>();
        // Each call puts a fresh cronet_extra map, dropping any earlier one under that key.
        metricsExtra.put("cronet_extra", cronetExtra);
        // The connection type is added only when NetworkChangeNotifier.a() returns non-null.
        if (NetworkChangeNotifier.a() != null) {
            cronetExtra.put("requestNetworkType", CronetRequestUtils.getConnectionTypeName(NetworkChangeNotifier.a().getCurrentConnectionType()));
        }
        CronetMetricsReporter.fillRequestDetails(metricsExtra, cronetExtra, finishedRequest);
        metricsExtra.put("dolpnet", SharkMonitor.getInstance().getDolpnetState().getValue());
        if (CronetManager.isNqeReportDolphinEnabled()) {
            //c++ nqe数据
            metricsExtra.put("native_nqe_info", CronetNativeReporter.buildNqeInfo(true));
            //java nqe数据
            metricsExtra.put("nqe_info", CronetNativeReporter.buildNqeInfo(false));
        }
        Map<String, String> info = cronetRequestFinishInfo.getExtraInfo();
        if (info != null && info.size() > 0) {
            metricsExtra.put("cronet_extra_info",info);
        }
        java.net.URL originalUrl = null;
        if ((originalUrl = finishedRequest.getUrl()) != null) {
            metricsExtra.put("originalUrl",originalUrl.toString());
        }
        return metricsExtra;
    }

    /**
     * Copies five fields of one NetStatus snapshot into a new map; isNative selects which snapshot
     * NetStatusCenter returns.
     */
    public static Map<String, Object> buildNqeInfo(boolean isNative) {
        Map<String, Object> map = new HashMap<>();
        NetStatus NetStatusInfo = com.dianping.nvnetwork.shark.monitor.media.NetStatusCenter.getInstance().getNetStatus(isNative);
        map.put("transport_rtt", NetStatusInfo.getTransportRtt());
        map.put("httpRtt", NetStatusInfo.getHttpRtt());
        map.put("download_througput", NetStatusInfo.getDownloadThroughput());
        map.put("net_status", NetStatusInfo.getNetStatus());
        map.put("time_stamp", NetStatusInfo.getTimestamp());
        return map;
    }

    /**
     * Builds and submits one traffic record for a finished request; it runs on the executor thread
     * and never throws, logging any failure as an event instead.
     */
    public static void reportFinish(CronetNativeReporter cr, CronetCRequestFinishInfo cronetRequestFinishInfo, String tag, String networkTunnel) {
        try {
            TrafficRecord.Detail trafficRecord = new TrafficRecord.Detail();
            // The context begun here is ended in finally, including on the early returns for a
            // missing URL or response.
            trafficRecord.context = TrafficContext.begin();
            trafficRecord.flag = false;
            Context context = ContextHolder.getInstance().getContext();
            if (context != null) {
                trafficRecord.networkType = NetworkUtils.getNetworkType(context);
            }

            trafficRecord.state = MetricxHelper.getInstance().getState();

            trafficRecord.tag = tag;
            trafficRecord.tunnel = networkTunnel;

            String url = cronetRequestFinishInfo.getUrl();
            if (url == null) {
                return;
            }
            trafficRecord.url = url;
            com.meituan.metrics.traffic.TrafficTracker netTraffic = com.meituan.metrics.traffic.TrafficTrackers.create(url, com.meituan.metrics.traffic.TrafficMonitor.getInstance());
            FinishedRequest finishedRequest = new FinishedRequest(cronetRequestFinishInfo);
            UrlResponseInfo responseInfo = finishedRequest.getInfo().getResponseInfo();
            if (responseInfo == null) {
                return;
            }
            RequestFinishedInfo.Metrics requestMetrics = finishedRequest.getInfo().getMetrics();
            // Extras go into the context before fillRecord receives the record.
            CronetNativeReporter.fillMetricsMap(trafficRecord, finishedRequest, cronetRequestFinishInfo);

            netTraffic.fillRecord(trafficRecord);

            if (requestMetrics.getSentByteCount() != null) {
                netTraffic.onRequestSize(requestMetrics.getSentByteCount());
            }
            trafficRecord.protocol = responseInfo.getNegotiatedProtocol();

            if (requestMetrics.getRequestStart() != null) {
                trafficRecord.startTime = requestMetrics.getRequestStart().getTime();
            }
            if (requestMetrics.getRequestEnd() != null) {
                trafficRecord.endTime = requestMetrics.getRequestEnd().getTime();
            }
            //没有结束时间时用当前时间兜底
            trafficRecord.endTime = trafficRecord.endTime > 0 ? trafficRecord.endTime : System.currentTimeMillis();
            // Duration is set only for a positive start and a later end: start 1000 and end 1250
            // give 250; a missing start leaves duration untouched.
            if (trafficRecord.startTime > 0 && trafficRecord.endTime > trafficRecord.startTime) {
                trafficRecord.duration = trafficRecord.endTime - trafficRecord.startTime;
            }
            //首字节
            if (requestMetrics.getTtfbMs() != null) {
                trafficRecord.ttfb = requestMetrics.getTtfbMs();
            }
            netTraffic.onResponse(responseInfo.getHttpStatusCode(), responseInfo.getHttpStatusText(), responseInfo.getAllHeaders());
            if (requestMetrics.getReceivedByteCount() != null) {
                //填充数据量
                netTraffic.onResponseSize(requestMetrics.getReceivedByteCount());
            }
            CronetLog.log("cronet native report finish url " + cronetRequestFinishInfo.getUrl());
        } catch (Throwable t) {
            // The event carries the message and full stack trace, so failures inside a background
            // report remain visible.
            t.printStackTrace();
            CronetMetricsReporter.logCronetEvent("cronet_native_report_failed", t.getMessage(), Log.getStackTraceString(t));
        } finally {
            TrafficContext.end();
        }
    }

    public static CronetNativeReporter getInstance() {
        return CronetNativeReporter.CronetNativeHolder.get();
    }

    /**
     * Wraps the callback and request in a ReportRunnable and queues it; reporting happens later on
     * the executor thread.
     */
    public final void submitRequest(RequestCallback callback, org.chromium.meituan.net.impl.c_2 urlRequest) {
        executor.execute(new ReportRunnable(this, callback, urlRequest));
    }

    public final void reportFromMaps(Map<String, String> cronetMetricx, Map<String, String> cronetUrlResponse, Map<String, String> cronetUrlRequest) {
        // A null metrics map queues nothing; the response and request maps are passed on as given,
        // even if null.
        if (cronetMetricx == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                try {
                    // Failures while constructing the finish info are printed here, since
                    // reportFinish's own catch does not cover them.
                    CronetCRequestFinishInfo cronetRequestFinishInfo = new CronetCRequestFinishInfo(cronetMetricx, cronetUrlResponse, cronetUrlRequest);
                    CronetNativeReporter.reportFinish(CronetNativeReporter.this, cronetRequestFinishInfo, "mt-cronet-c++/1.0", "cronet");
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
    }
}
