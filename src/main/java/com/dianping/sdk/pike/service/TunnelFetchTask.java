/*
 * Starts a server-list fetch for a PikeTunnelService, using the same useHttpDnsHost check as
 * getAddresses to choose which service to fetch.
 */
package com.dianping.sdk.pike.service;

import com.dianping.nvtunnelkit.utils.ProcessUtils;
import com.dianping.sdk.pike.ErrorMapper;
import com.dianping.sdk.pike.PikeConfig;

final class TunnelFetchTask implements Runnable {

    final PikeTunnelService service;

    @Override
    public final void run() {
        if (service.useHttpDnsHost()) {
            if (service.lbServiceHttpDns != null) {
                // startFetch gets the configured interval times 1000, while the default service is
                // called with fetch(0L, true); a null service is skipped.
                service.lbServiceHttpDns.startFetch(PikeConfig.httpDnsRefreshInterval * 1000);
            }
        } else {
            ErrorMapper.log("PikeTunnelService", "pike lbService fetch, process suffix: " + ProcessUtils.getProcessSuffix());
            if (service.lbServiceDefault != null) {
                service.lbServiceDefault.fetch(0L, true);
            }
        }
    }

    TunnelFetchTask(PikeTunnelService pikeTunnelService) {
        service = pikeTunnelService;
    }
}
