/*
 * Supplies the tunnel with server addresses from one of two load-balance services: the shared
 * default instance or an HTTP DNS instance built in the constructor. The constructor and refresh
 * both post a TunnelFetchTask, which calls useHttpDnsHost to decide which service to fetch, and
 * getAddresses applies the same check to pick which one to read. useHttpDns is fixed at
 * construction, but useHttpDnsHost rereads PikeConfig on every call, so the choice can change
 * while the object lives.
 */
package com.dianping.sdk.pike.service;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.nvlbservice.DefaultLoadBalanceService;
import com.dianping.nvlbservice.LoadBalanceConfig;
import com.dianping.nvlbservice.LoadBalanceService;
import com.dianping.nvlbservice.ServiceType;
import com.dianping.nvtunnelkit.core.TunnelExecutor;
import com.dianping.sdk.pike.ErrorMapper;
import com.dianping.sdk.pike.PikeConfig;
import com.dianping.sdk.pike.util.PikeUtils;

import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.List;

public final class PikeTunnelService extends BaseTunnelService {

    final DefaultLoadBalanceService lbServiceDefault;

    final LoadBalanceService lbServiceHttpDns;

    /**
     * Set once from PikeConfig and the process check; it decides which host the HTTP DNS config
     * returns and which rule useHttpDnsHost applies.
     */
    private final boolean useHttpDns;

    @Override
    public final List<SocketAddress> getAddresses() {
        // A missing or closed tunnel client yields null rather than an empty list.
        if (tunnelClient != null && !tunnelClient.isClosed()) {
            LoadBalanceService lbService;
            if (useHttpDnsHost()) {
                lbService = lbServiceHttpDns;
            } else {
                lbService = lbServiceDefault;
            }
            ServiceType type = ServiceType.PIKE;

            List list;
            // With IPv6 enabled a new list is built with the IPv4 servers first and the IPv6
            // servers appended.
            if (PikeConfig.ipv6Enabled) {
                list = new ArrayList();
                list.addAll(lbService.getServerList(type));
                list.addAll(lbService.getServerList(ServiceType.PIKE_IPV6));
            } else {
                list = lbService.getServerList(type);
            }

            List addresses = PikeUtils.toSocketAddresses(list);
            ErrorMapper.log("PikeTunnelService", "addresses: " + addresses);
            return addresses;
        }

        return null;
    }

    @Override
    public final void refresh() {
        TunnelExecutor.getInstance().execute(new TunnelFetchTask(this));
    }

    public PikeTunnelService(Context context) {
        super(context, "PikeTunnelService");
        useHttpDns = PikeConfig.processHttpDnsEnabled && PikeUtils.isQQProcess();
        if (useHttpDns) {
            ErrorMapper.log("PikeTunnelService", "QQ process httpdns enabled->host" + PikeConfig.processHttpDnsHost);
        }

        lbServiceDefault = DefaultLoadBalanceService.getInstance();
        // The anonymous config reads PikeConfig each time one of its methods is called rather than
        // capturing the values now.
        lbServiceHttpDns = DefaultLoadBalanceService.create(new LoadBalanceConfig() {

            @Override
            public final String getHost() {
                if (useHttpDns) {
                    return PikeConfig.processHttpDnsHost;
                } else {
                    return PikeConfig.httpDnsHost;
                }
            }

            @Override
            public final boolean isEnabled() {
                return useHttpDnsHost();
            }

            @Override
            public final int getRefreshInterval() {
                // The configured interval is multiplied by 1000, so 60 becomes 60000.
                return PikeConfig.httpDnsRefreshInterval * 1000;
            }
        });

        TunnelExecutor.getInstance().execute(new TunnelFetchTask(this));
    }

    final boolean useHttpDnsHost() {
        // Both branches need HTTP DNS enabled and a positive refresh interval; this branch needs
        // the per-process host set, the other needs the general host set and isQQProcess to be
        // false.
        if (useHttpDns) {

            return PikeConfig.httpDnsEnabled && !TextUtils.isEmpty(PikeConfig.processHttpDnsHost)
                    && PikeConfig.httpDnsRefreshInterval > 0;

        } else {

            return PikeConfig.httpDnsEnabled && !TextUtils.isEmpty(PikeConfig.httpDnsHost)
                    && PikeConfig.httpDnsRefreshInterval > 0 && !PikeUtils.isQQProcess();

        }
    }
}
