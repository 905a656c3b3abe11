/*
 * Plugin entry point whose init registers, with the Bridge registry, a provider mapping bridge
 * names to BaseBridge subclasses. The name, version and empty permission list identify the plugin
 * and declare that it requests no permissions.
 */
package com.meituan.android.recce.common.bridge;

import android.content.Context;

import com.meituan.android.recce.BasePlugin2;
import com.meituan.android.recce.bridge.BaseBridge;
import com.meituan.android.recce.bridge.Bridge;
import com.meituan.android.recce.bridge.BridgeMapProvider;
import com.meituan.android.recce.bridge.CustomTagBridge;
import com.meituan.android.recce.common.bridge.env.EnvBridge;
import com.meituan.android.recce.common.bridge.eventCenter.EventBridge;
import com.meituan.android.recce.common.bridge.knb.KnbBridge;
import com.meituan.android.recce.common.bridge.msi.MsiBridge;
import com.meituan.android.recce.common.bridge.request.NetworkBridge;
import com.meituan.android.recce.common.bridge.storage.ClearStorageBridge;
import com.meituan.android.recce.common.bridge.storage.GetStorageBridge;
import com.meituan.android.recce.common.bridge.storage.RemoveStorageBridge;
import com.meituan.android.recce.common.bridge.storage.SetStorageBridge;

import java.util.HashMap;
import java.util.Map;

public class RecceBridgePlugin extends BasePlugin2 {

    @Override
    public final void init(Context context) {
        Bridge.registerProvider(new BridgeProvider());
    }

    /**
     * Each call to getBridgeMap builds a fresh HashMap. Keys are case-sensitive, so names such as
     * KNB, MSI and Request must be matched exactly, and a repeated key would replace the earlier
     * class without warning.
     */
    public static final class BridgeProvider implements BridgeMapProvider {

        @Override
        public final Map<String, Class<? extends BaseBridge>> getBridgeMap() {
            Map<String, Class<? extends BaseBridge>> bridgeMap = new HashMap<>();
            bridgeMap.put("env", EnvBridge.class);
            bridgeMap.put("KNB", KnbBridge.class);
            // The key notifyError differs from its class name ReceivedErrorBridge; the key, not
            // the class name, is what the map exposes.
            bridgeMap.put("notifyError", ReceivedErrorBridge.class);
            bridgeMap.put("canIUse", CanIUseBridge.class);
            /* Push & Storage */
            bridgeMap.put("publish", EventBridge.class);
            bridgeMap.put("setStorage", SetStorageBridge.class);
            bridgeMap.put("getStorage", GetStorageBridge.class);
            bridgeMap.put("clearStorage", ClearStorageBridge.class);
            bridgeMap.put("removeStorage", RemoveStorageBridge.class);
            /* Network */
            bridgeMap.put("Request", NetworkBridge.class);
            /* MSI */
            bridgeMap.put("MSI", MsiBridge.class);
            bridgeMap.put("openPage", OpenPageBridge.class);
            bridgeMap.put("closePage", ClosePageBridge.class);
            /* Report tags */
            bridgeMap.put("customTag", CustomTagBridge.class);
            return bridgeMap;
        }
    }

    @Override
    public final String getName() {
        return "RecceBridgePlugin";
    }

    @Override
    public final String getVersion() {
        return "1.26.0.7";
    }

    @Override
    public final String[] getRequiredPermissions() {
        // Returns an empty array rather than null, so the plugin asks for no permissions.
        return new String[0];
    }
}
