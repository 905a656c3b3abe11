package com.sankuai.meituan.kernel.net.tunnel;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Sends okhttp requests over the long-link tunnel when one is installed. This build has no
 * tunnel transport (its servers and binary protocol are not available), so none is installed and
 * getInstance() is null: requests then go out over plain HTTP. The HTTP round-trip times that
 * the controller reads are kept here.
 */
public abstract class TunnelManager implements Interceptor {
    private static volatile TunnelManager instance;
    private static volatile long averageRtt;

    public static TunnelManager getInstance() {
        return instance;
    }

    public static void install(TunnelManager manager) {
        instance = manager;
    }

    /** The smoothed HTTP round-trip time in ms, 0 before the first sample. */
    public static long averageHttpRtt() {
        return averageRtt;
    }

    public static void recordHttpRtt(long rttMs) {
        long current = averageRtt;
        averageRtt = current == 0 ? rttMs : (current * 7 + rttMs) / 8;
    }

    @Override
    public abstract Response intercept(Chain chain) throws IOException;
}
