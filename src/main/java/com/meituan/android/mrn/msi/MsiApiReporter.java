/*
 * Sends the bundle-tagged metric to the dashboard as 1 or 0, recording whether MSI received a live
 * Activity at construction.
 */
package com.meituan.android.mrn.msi;

import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.monitor.MRNDashboard;

/**
 * msi api 监控上报
 */
public class MsiApiReporter {
    private static final String KEY_MSI_API_ACTIVITY_AVAILABLE = "msi_api_activity_available";


    public static void reportMsiApiActivityAvailable(boolean available, MRNBundle bundle){
        MRNDashboard.newInstance().appendBundle(bundle).sendKV(KEY_MSI_API_ACTIVITY_AVAILABLE, available ? 1.0F : 0.0F);
    }
}
