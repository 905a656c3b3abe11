package com.meituan.msi.api.network;

/**
 * Measured network quality: averages of round-trip times (ms) and throughput.
 */
public interface INetDataSource {
    double getHttpRttAverage();

    double getTcpRttAverage();

    double getThroughPutAverage();

    double getBandWidthDelayAverage();
}
