package com.meituan.android.httpdns;

/**
 * Where the HTTP DNS server is, how long its answers stay cached and how long a query may take.
 */
public final class DnsConfig {
    public static final String DEFAULT_SERVER = "https://httpdns.example/d";
    public static final DnsConfig DEFAULT = new DnsConfig(DEFAULT_SERVER, 5 * 60 * 1000L, 2000);
    public final String serverUrl;
    public final long ttlMillis;
    public final int timeoutMillis;

    public DnsConfig(String serverUrl, long ttlMillis, int timeoutMillis) {
        this.serverUrl = serverUrl;
        this.ttlMillis = ttlMillis;
        this.timeoutMillis = timeoutMillis;
    }
}
