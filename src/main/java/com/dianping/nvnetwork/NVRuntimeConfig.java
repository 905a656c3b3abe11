package com.dianping.nvnetwork;

import java.util.UUID;

import rx.Subscriber;

/**
 * The network stack's settings of this run: whether app background switches are tracked, how
 * long a tunnel close waits, the session id that request traces carry and the unit that
 * bandwidth is reported in.
 */
public final class NVRuntimeConfig {
    private static final NVRuntimeConfig INSTANCE = new NVRuntimeConfig();

    public volatile boolean backgroundDetectEnabled = true;
    private final long tunnelCloseDelay = 0;
    private final int bandwidthUnit = 1024;
    private final String sessionId = UUID.randomUUID().toString();

    /** Hears the long-link tunnel being closed (true) or opened again (false). */
    public interface TunnelSwitchListener {
        void onTunnelSwitch(boolean tunnelClosed);
    }

    private NVRuntimeConfig() {
    }

    public static NVRuntimeConfig getInstance() {
        return INSTANCE;
    }

    public long getTunnelCloseDelay() {
        return tunnelCloseDelay;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getBandwidthUnit() {
        return bandwidthUnit;
    }

    /** Hands the subscriber the config as it stands now. */
    public static void subscribeConfig(NVRuntimeConfig config, Subscriber subscriber) {
        subscriber.onNext(config);
        subscriber.onCompleted();
    }

    /** A failed config load leaves the settings already in force. */
    public static NVRuntimeConfig fallbackOnError(NVRuntimeConfig config) {
        return config;
    }
}
