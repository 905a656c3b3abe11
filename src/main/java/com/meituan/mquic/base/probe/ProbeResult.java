package com.meituan.mquic.base.probe;

/**
 * One probe task's outcome: the probe type (2 TCP, 1 UDP), round-trip time in ms and the share of
 * packets lost.
 */
public final class ProbeResult {
    public int probe_type;
    public double rtt;
    public double loss_rate;

    @Override
    public String toString() {
        return "ProbeResult{type=" + probe_type + ", rtt=" + rtt + ", loss_rate=" + loss_rate + "}";
    }
}
