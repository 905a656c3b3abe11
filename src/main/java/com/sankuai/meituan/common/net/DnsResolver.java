package com.sankuai.meituan.common.net;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Resolves a host name with the system resolver; an empty list when it cannot.
 */
public final class DnsResolver {

    private DnsResolver() {
    }

    public static List<String> resolve(String host) {
        ArrayList<String> addresses = new ArrayList<>();
        if (host == null || host.isEmpty()) {
            return addresses;
        }
        try {
            for (InetAddress address : InetAddress.getAllByName(host)) {
                addresses.add(address.getHostAddress());
            }
        } catch (Exception e) {
            addresses.clear();
        }
        return addresses;
    }
}
