package com.meituan.android.neohybrid.protocol.bridge;

/**
 * The type kernels hold the bridge manager as; {@link BridgeManager2} is the one that finds
 * bridge commands.
 */
public interface BridgeManager {
}
