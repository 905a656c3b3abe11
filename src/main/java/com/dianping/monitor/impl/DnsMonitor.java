package com.dianping.monitor.impl;

import java.util.Collections;
import java.util.List;

/**
 * Reports which addresses a host resolved to, and how (local DNS or HTTP DNS), for an app id: one
 * metrics package per lookup, with the address count as its value.
 */
public class DnsMonitor {
    public enum DnsType {
        DNS_MONITOR_DNS_TYPE_LOCAL,
        DNS_MONITOR_DNS_TYPE_HTTP_DNS
    }

    private final int appId;

    public DnsMonitor(int appId) {
        this.appId = appId;
    }

    public void reportDns(String host, List<String> ipList, DnsType dnsType) {
        if (host == null || ipList == null || ipList.isEmpty() || dnsType == null) {
            return;
        }
        new MetricMonitor(appId, null)
                .addTag("host", host)
                .addTag("dnsType", dnsType.name())
                .addTag("ipList", String.join(",", ipList))
                .addValues("dns_ip_count", Collections.singletonList((float) ipList.size()))
                .send();
    }
}
