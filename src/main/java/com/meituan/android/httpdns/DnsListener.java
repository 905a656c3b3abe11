package com.meituan.android.httpdns;

import java.net.InetAddress;
import java.util.List;

/**
 * Hears each resolution: its addresses and where they came from ("cache", "httpdns" or
 * "system").
 */
public interface DnsListener {
    void onResolved(String host, List<InetAddress> addresses, String source);
}
