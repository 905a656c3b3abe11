package com.meituan.android.neohybrid.protocol.bridge;

/**
 * Finds the bridge command registered for a bridge action; the type returned by
 * AppContext.getBridgeManager.
 */
public interface BridgeManager2 extends BridgeManager {

    NeoBridge findBridge(String bridgeAction);

    /** The name some callers use for {@link #findBridge(String)}. */
    default NeoBridge getBridge(String bridgeAction) {
        return findBridge(bridgeAction);
    }
}
