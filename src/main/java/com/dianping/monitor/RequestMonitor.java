package com.dianping.monitor;

/**
 * A monitor of request quality: one record per request with its command,
 * network, tunnel, code, sizes, time, ip, extra and tag.
 */
public interface RequestMonitor {

    void pv4(long time, String command, int network, int tunnel, int code, int requestBytes, int responseBytes,
             int responseTime, String ip, String extend, String tag);
}
