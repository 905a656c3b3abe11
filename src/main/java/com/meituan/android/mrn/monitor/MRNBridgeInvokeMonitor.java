/*
 * Matches a CatalystInstance to the MRN engine that owns it by scanning every instance that
 * MRNInstanceManager lists.
 */
package com.meituan.android.mrn.monitor;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactContext;
import com.meituan.android.mrn.engine.MRNInstance;
import com.meituan.android.mrn.engine.MRNInstanceManager;

/**
 * Finds the MRN engine behind a bridge call.
 */
public class MRNBridgeInvokeMonitor {
    /** The live engine whose context runs on the CatalystInstance, or null. */
    public static MRNInstance getMRNInstanceByCatalystInstance(CatalystInstance catalystInstance) {
        if (catalystInstance == null) {
            return null;
        }
        // Instances without a manager or a current React context are skipped. The first instance
        // whose context holds this exact CatalystInstance, compared by reference, is returned, and
        // null when none does.
        for (MRNInstance instance : MRNInstanceManager.getInstance().getAllInstances()) {
            ReactInstanceManager manager = instance.getReactInstanceManager();
            ReactContext context = manager == null ? null : manager.getCurrentReactContext();
            if (context != null && context.getCatalystInstance() == catalystInstance) {
                return instance;
            }
        }
        return null;
    }
}
