package com.meituan.android.neohybrid.protocol.bridge;

/**
 * Declares no methods; it is only the type returned by AppContext.getBridgeManager.
 */
public interface BridgeManager2 {
}
