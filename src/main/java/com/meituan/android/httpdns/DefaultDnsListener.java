/*
 * Logs each resolution at debug level under the "HttpDns" tag, as the host, its addresses and
 * their source.
 */
package com.meituan.android.httpdns;

import android.util.Log;

import java.net.InetAddress;
import java.util.List;

/**
 * Logs each resolution.
 */
public final class DefaultDnsListener implements DnsListener {

    @Override
    public void onResolved(String host, List<InetAddress> addresses, String source) {
        Log.d("HttpDns", host + " -> " + addresses + " (" + source + ")");
    }
}
