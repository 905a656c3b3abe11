package com.dianping.nvnetwork.shark.monitor;

/**
 * Hears the network quality when its level changes.
 */
public interface NetQualityListener {
    void onChange(NetworkQuality quality);
}
