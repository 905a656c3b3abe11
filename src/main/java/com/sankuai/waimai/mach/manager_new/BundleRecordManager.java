/*
 * Process-wide singleton that stores one integer per bundle name in the CIPStorage channel
 * wm_mach_record, looking the channel up again with the app context on every call.
 */
package com.sankuai.waimai.mach.manager_new;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.singleton.ContextSingleton;

/**
 * Keeps the state of each stored bundle (1 once deleted) in storage "wm_mach_record".
 */
public final class BundleRecordManager {

    private static final BundleRecordManager INSTANCE = new BundleRecordManager();

    public static BundleRecordManager getInstance() {
        return INSTANCE;
    }

    public void updateBundleState(String bundleName, int state) {
        CIPStorageCenter.instance(ContextSingleton.getInstance(), "wm_mach_record").setInteger(bundleName, state);
    }

    public int getBundleState(String bundleName) {
        // A bundle that was never recorded reads as 0, the default passed to getInteger.
        return CIPStorageCenter.instance(ContextSingleton.getInstance(), "wm_mach_record").getInteger(bundleName, 0);
    }
}
