package com.sankuai.meituan.common.net;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The address a host name resolved to, kept per host after the first lookup.
 */
public final class HostIpProvider {

    private static final HostIpProvider INSTANCE = new HostIpProvider();

    private final Map<String, String> ips = new ConcurrentHashMap<>();

    private HostIpProvider() {
    }

    public static HostIpProvider getInstance() {
        return INSTANCE;
    }

    /**
     * The host's address, or null when it does not resolve.
     */
    public String getIp(String host) {
        if (host == null) {
            return null;
        }
        String ip = ips.get(host);
        if (ip == null) {
            List<String> addresses = DnsResolver.resolve(host);
            if (!addresses.isEmpty()) {
                ip = addresses.get(0);
                ips.put(host, ip);
            }
        }
        return ip;
    }
}
