/*
 * Keeps the last quality level read from NetworkQualityMonitor and notifies listeners only when
 * update() finds a different level. SharkMonitor calls update() after each round-trip sample it
 * records.
 */
package com.dianping.nvnetwork.shark.monitor;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The current network quality level; listeners hear each change of level.
 */
public final class NetMonitor {
    private static final NetMonitor INSTANCE = new NetMonitor();
    private final CopyOnWriteArrayList<NetQualityListener> listeners = new CopyOnWriteArrayList<>();
    private volatile NetworkQuality current = NetworkQuality.UNKNOWN;

    public static NetMonitor getInstance() {
        return INSTANCE;
    }

    public NetworkQuality getCurrentQuality() {
        return current;
    }

    public void addListener(NetQualityListener listener) {
        if (listener != null) {
            // addIfAbsent prevents a listener from being registered twice, so it hears each change
            // once.
            listeners.addIfAbsent(listener);
        }
    }

    public void removeListener(NetQualityListener listener) {
        listeners.remove(listener);
    }

    void update() {
        NetworkQuality quality = NetworkQualityMonitor.getInstance().getNetworkQuality();
        // Enums are compared by identity. Listeners are called on the thread that called update(),
        // over a snapshot of the list, so a listener may add or remove listeners during the loop.
        if (quality != current) {
            current = quality;
            for (NetQualityListener listener : listeners) {
                listener.onChange(quality);
            }
        }
    }
}
