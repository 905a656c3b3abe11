package com.meituan.android.mrn.monitor;

import com.meituan.android.mrn.common.AppContextGetter;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.engine.MRNBundleManager;
import com.meituan.android.mrn.engine.MRNStorageManager;
import com.meituan.android.mrn.utils.FileUtil;

import java.io.File;

/**
 * Reports the disk use of MRN: each bundle's size, and the whole bundle store when storage is reclaimed.
 */
public class MRNResReporter {
    private static final MRNResReporter INSTANCE = new MRNResReporter();

    public static MRNResReporter getInstance() {
        return INSTANCE;
    }

    /** Reports, on the monitor thread, the size of every installed bundle and of the whole store. */
    public void reportWBR() {
        if (AppContextGetter.getContext() == null) {
            return;
        }
        for (MRNBundle bundle : MRNBundleManager.sharedInstance().getAllBundles()) {
            MRNMonitorThreadService.post(new ResourceReportRunnable(this, bundle, 0));
        }
        final File store = MRNStorageManager.sharedInstance().getBundleDir();
        MRNMonitorThreadService.post(() -> MRNDashboard.newInstance().sendKV("MRNBundleStoreSize", FileUtil.getFileSize(store)));
    }

    static void reportBundleRes(MRNResReporter reporter, MRNBundle bundle) {
        if (bundle == null || bundle.getBundlePath() == null) {
            return;
        }
        MRNDashboard.newInstance().appendBundle(bundle)
                .sendKV("MRNBundleSize", FileUtil.getFileSize(new File(bundle.getBundlePath())));
    }
}
