/*
 * Resolves a host through the native dnsQuery, passing two DNS server addresses chosen by address
 * type and a timeout, and wraps the output in a DnsResult. Empty output becomes DnsResult.failure.
 * Non-empty output becomes a success that also records every server considered.
 */
package com.sankuai.meituan.kernel.net.probe;

import android.content.Context;
import android.text.TextUtils;

import androidx.constraintlayout.core.g;

import com.sankuai.meituan.kernel.net.probe.entity.DnsResult;
import com.sankuai.meituan.kernel.net.probe.utils.AddressUtils;
import com.sankuai.meituan.kernel.net.probe.utils.DnsUtils;

import java.util.ArrayList;
import java.util.List;

public class DnsProbe {

    private Context context;
    private String host;
    private String dnsServer;
    private long timeoutMs;

    public DnsProbe(String host, long timeoutMs, Context context) {
        this.host = host;
        this.dnsServer = "";
        // A timeout of zero or less falls back to 3000 ms.
        this.timeoutMs = timeoutMs <= 0 ? 3000 : timeoutMs;
        this.context = context;
    }

    /**
     * An empty host returns INVALID_HOST before the enabled check, and a disabled ProbeConfig
     * returns DISABLED before any query.
     */
    public DnsResult probe() {
        if (TextUtils.isEmpty(host)) {
            return DnsResult.INVALID_HOST;
        }

        if (!com.sankuai.meituan.kernel.net.probe.config.ProbeConfig.isEnabled()) {
            return DnsResult.DISABLED;
        }

        List<String> dnsArray = new ArrayList<>();
        String dnsPrimary = "";
        String dnsSecondary = "";

        if (!TextUtils.isEmpty(dnsServer)) {
            dnsArray.add(dnsServer);
            int addrType = g.c(AddressUtils.addressType(dnsServer));
            if (addrType == 1) {
                dnsSecondary = dnsServer;
            } else if (addrType == 2) {
                dnsPrimary = dnsServer;
            }
        } else {
            // Without an explicit server, the system DNS list is used. An empty list leaves both
            // addresses empty, and dnsQuery still runs.
            List<String> systemServers = DnsUtils.getSystemDnsServers(context);
            if (systemServers.size() > 0) {
                dnsArray.addAll(systemServers);
                // Only the first server of each type is kept: the first with addressType 2 becomes
                // dnsSecondary, and the first with addressType 3 becomes dnsPrimary. For [s1 type
                // 2, s2 type 2, s3 type 3], these are s1 and s3.
                for (String server : systemServers) {
                    if (dnsSecondary.isEmpty() && AddressUtils.addressType(server) == 2) {
                        dnsSecondary = server;
                    }
                    if (dnsPrimary.isEmpty() && AddressUtils.addressType(server) == 3) {
                        dnsPrimary = server;
                    }
                }
            }
        }

        String output = dnsQuery(host, dnsSecondary, dnsPrimary, timeoutMs);
        if (!TextUtils.isEmpty(output)) {
            DnsResult result = DnsResult.success(output);
            result.setServerList(dnsArray);
            return result;
        }

        return DnsResult.failure(host);
    }

    private static native String dnsQuery(String host, String dnsSecondary, String dnsPrimary, long timeoutMs);

}
