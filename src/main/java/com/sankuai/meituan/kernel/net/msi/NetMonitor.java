package com.sankuai.meituan.kernel.net.msi;

/**
 * The network figures the MSI network APIs may report: averages of round trips, throughput and
 * bandwidth-delay (-1 when unknown).
 */
public interface NetMonitor {

    double getBandWidthDelayAverage();

    double getHttpRttAverage();

    double getTcpRttAverage();

    double getThroughPutAverage();
}
