package com.meituan.android.degrade.interfaces.network;

/**
 * Tells whether the network is degraded (ServiceLoader key "NetStatusProviderImpl").
 */
public interface NetStatusProvider {
    boolean isDegraded();
}
