/*
 * Resolves a bridge action name to an implementation registered with the service loader under that
 * action key.
 */
package com.meituan.android.neohybrid.app.base.bridge;

import com.meituan.android.neohybrid.protocol.bridge.BridgeManager2;
import com.meituan.android.neohybrid.protocol.bridge.NeoBridge;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.List;

public final class BridgeManagerImpl implements BridgeManager2 {
    @Override
    public final NeoBridge findBridge(String bridgeAction) {
        List neoBridges = ServiceLoader.loadServices(NeoBridge.class, bridgeAction);
        // Only the first registered match is used; with no match a fresh NotFoundBridge is
        // returned, so a missing action still yields a bridge that answers 404.
        if (neoBridges != null && neoBridges.size() > 0) {
            return (NeoBridge) neoBridges.get(0);
        }
        return new NotFoundBridge();
    }
}
