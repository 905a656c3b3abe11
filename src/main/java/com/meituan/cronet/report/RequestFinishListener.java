/*
 * Handles Cronet finish callbacks. Each callback is wrapped in a FinishedRequest, used to complete
 * any pending metrics in CronetMetricsReporter, and then handed to CronetEngineManager. After
 * that, if an executor was supplied, DNS results are reported to a DnsMonitor on that executor.
 * The superclass is given an executor that runs callbacks on the delivering thread, so the first
 * steps run synchronously there.
 */
package com.meituan.cronet.report;

import android.text.TextUtils;

import com.dianping.monitor.impl.DnsMonitor;
import com.meituan.cronet.CronetEngineManager;
import com.meituan.cronet.config.CronetConfig;
import com.meituan.cronet.util.CronetLog;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;

import org.chromium.meituan.net.RequestFinishedInfo;

public final class RequestFinishListener extends RequestFinishedInfo.Listener {
    /**
     * Static, so every instance uses the executor passed to the most recent constructor, including
     * a null one.
     */
    private static volatile Executor executor = null;
    private volatile DnsMonitor dnsMonitor;

    public RequestFinishListener(Executor executor) {
        // Runs each callback inline on the thread that delivers it.
        super(new Executor() {
            @Override
            public final void execute(final Runnable runnable) {
                runnable.run();
            }
        });
        RequestFinishListener.executor = executor;
    }

    /**
     * Reports only when there is a host, a non-empty DNS IP list and a configured context. Lookup
     * type 5 is never reported; types 1 and 3 count as HTTP DNS and every other type as local.
     * Each listener creates its DnsMonitor once, using double-checked locking on the volatile
     * field.
     */
    public static void reportDnsMetrics(RequestFinishListener listener, final FinishedRequest finished) {
        Objects.requireNonNull(listener);
        if (finished != null && finished.getInfo() != null && finished.getInfo().getMetrics() != null) {
            String host = finished.getUrl() != null ? finished.getUrl().getHost() : null;
            RequestFinishedInfo.Metrics metrics = finished.getInfo().getMetrics();
            List<String> dnsIpList = metrics.getDnsIpList();
            if (!TextUtils.isEmpty(host) && dnsIpList != null && !dnsIpList.isEmpty()) {
                int dnsLookupType = metrics.getDnsLookupType();
                DnsMonitor.DnsType dnsType = DnsMonitor.DnsType.DNS_MONITOR_DNS_TYPE_LOCAL;
                if (dnsLookupType != 5) {
                    if (dnsLookupType == 1 || dnsLookupType == 3) {
                        dnsType = DnsMonitor.DnsType.DNS_MONITOR_DNS_TYPE_HTTP_DNS;
                    }
                    if (CronetConfig.getContext() != null) {
                        if (listener.dnsMonitor == null) {
                            synchronized (listener) {
                                if (listener.dnsMonitor == null) {
                                    listener.dnsMonitor = new DnsMonitor(CronetConfig.getAppId());
                                }
                            }
                        }
                        listener.dnsMonitor.reportDns(host, dnsIpList, dnsType);
                        CronetLog.log("reportDns host=", host, " ipList=", dnsIpList, " dnsParseType=", dnsType);
                    }
                }
            }
        }
    }

    @Override
    public final void onRequestFinished(RequestFinishedInfo info) {
        if (info != null) {
            CronetEngineManager cronetManager = CronetEngineManager.getInstance();
            FinishedRequest finished = new FinishedRequest(info);
            // Pending metrics are completed before the request is handed to the manager; DNS
            // reporting happens last, off this thread.
            CronetMetricsReporter.reportPendingFinished(finished);
            cronetManager.setRequestInfo(finished);
            if (executor != null) {
                executor.execute(new Runnable() { 
                    @Override
                    public final void run() {
                        RequestFinishListener.reportDnsMetrics(RequestFinishListener.this, finished);
                    }
                });
            }
        }
    }
}
