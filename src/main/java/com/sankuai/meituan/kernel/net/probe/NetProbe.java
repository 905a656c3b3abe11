/*
 * Entry point for network probing. Building an instance initialises ProbeConfig with the context
 * and logger, and registers a ProbeTrigger with NetLogReporter so traffic logs can start probes.
 * probeDns and probePing read the current ProbeConfig settings and run a fresh DnsProbe or
 * PingProbe on the calling thread.
 */
package com.sankuai.meituan.kernel.net.probe;

import android.content.Context;

import com.meituan.metrics.traffic.report.NetLogReporter;
import com.sankuai.meituan.kernel.net.impl.ProbeLoggerImpl;
import com.sankuai.meituan.kernel.net.probe.config.ProbeConfig;
import com.sankuai.meituan.kernel.net.probe.entity.DnsResult;
import com.sankuai.meituan.kernel.net.probe.entity.PingResult;

public final class NetProbe {

    public static final class Builder {

        private NetProbeLogger logger;

        /**
         * Picks ProbeLoggerImpl.INSTANCE. Without this call, build uses
         * NetProbeLogger.DEFAULT_LOGGER.
         */
        public Builder withImplLogger() {
            this.logger = ProbeLoggerImpl.INSTANCE;
            return this;
        }

        public NetProbe build(Context context) {
            if (logger == null) {
                logger = NetProbeLogger.DEFAULT_LOGGER;
            }
            return new NetProbe(context, logger);
        }
    }

    private Context context;

    /**
     * Each constructed NetProbe adds its own listener, so building twice registers two triggers.
     */
    NetProbe(Context context, NetProbeLogger log) {
        this.context = context;
        com.sankuai.meituan.kernel.net.probe.config.ProbeConfig.init(context, log);
        NetLogReporter.addListener(new ProbeTrigger(this, log));
    }

    public DnsResult probeDns(String host) {
        if (!com.sankuai.meituan.kernel.net.probe.config.ProbeConfig.isEnabled()) {
            return DnsResult.DISABLED;
        }
        ProbeConfig.Settings settings = com.sankuai.meituan.kernel.net.probe.config.ProbeConfig.getSettings();
        // Null settings give timeout 0, which DnsProbe turns into its 3000 ms default.
        long timeout = settings != null ? settings.dnsTimeoutMs : 0;
        return new DnsProbe(host, timeout, context).probe();
    }

    public PingResult probePing(String host) {
        if (!com.sankuai.meituan.kernel.net.probe.config.ProbeConfig.isEnabled()) {
            return PingResult.DISABLED;
        }
        ProbeConfig.Settings settings = com.sankuai.meituan.kernel.net.probe.config.ProbeConfig.getSettings();
        // Null settings give count and timeout 0, which PingProbe turns into 2 pings and 4000 ms.
        long count = settings != null ? settings.pingCount : 0;
        long timeout = settings != null ? settings.pingTimeoutMs : 0;
        return new PingProbe(host, count, timeout).probe();
    }

}
