/*
 * Tries the per-host cache first, then a timed HTTP DNS query through DnsResolver. Only answers
 * with at least one address are cached, for the server's TTL or else the config's. IP literals
 * skip the cache and the listener. Otherwise, the system resolver answers whenever no usable
 * address is left, and the listener is told which source answered.
 */
package com.meituan.android.httpdns;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Resolves host names through the HTTP DNS server: a live cached answer first, then a query;
 * when the query fails or gives nothing, the system resolver answers. IP literals are returned
 * as they are.
 */
public class HttpDns {
    private final DnsConfig config;
    private final DnsService dnsService;
    private final DnsResolver resolver;
    private final JarvisInternals cache;
    private final DnsListener listener;

    public HttpDns(DnsConfig config, DnsService dnsService, DnsResolver resolver, JarvisInternals cache, DnsListener listener) {
        this.config = config;
        this.dnsService = dnsService;
        this.resolver = resolver;
        this.cache = cache;
        this.listener = listener;
    }

    public List<InetAddress> resolve(String host) throws UnknownHostException {
        if (host == null || host.isEmpty()) {
            throw new UnknownHostException("empty host");
        }
        if (isIpLiteral(host)) {
            // A literal needs no lookup, so it bypasses the cache and the listener.
            return Arrays.asList(InetAddress.getAllByName(host));
        }
        List<String> ips = cache.get(host);
        String source = "cache";
        if (ips == null) {
            try {
                DnsService.Answer answer = resolver.resolve(dnsService, host);
                if (!answer.ips.isEmpty()) {
                    ips = answer.ips;
                    // An empty answer is not cached, so the next call for this host queries the
                    // server again.
                    cache.put(host, ips, answer.ttlMillis > 0 ? answer.ttlMillis : config.ttlMillis);
                    source = "httpdns";
                }
            } catch (IOException ignored) {
                // the system resolver answers below
            }
        }
        List<InetAddress> addresses = new ArrayList<>();
        if (ips != null) {
            for (String ip : ips) {
                if (isIpLiteral(ip)) {
                    // getByAddress keeps the requested host name on each address. Strings that are
                    // not IP literals are dropped.
                    addresses.add(InetAddress.getByAddress(host, InetAddress.getByName(ip).getAddress()));
                }
            }
        }
        if (addresses.isEmpty()) {
            addresses = Arrays.asList(InetAddress.getAllByName(host));
            source = "system";
        }
        if (listener != null) {
            listener.onResolved(host, addresses, source);
        }
        return addresses;
    }

    static boolean isIpLiteral(String s) {
        return s.matches("\\d{1,3}(\\.\\d{1,3}){3}") || s.indexOf(':') >= 0;
    }
}
