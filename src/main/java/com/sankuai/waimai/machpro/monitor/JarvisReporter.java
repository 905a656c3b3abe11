package com.sankuai.waimai.machpro.monitor;

import com.sankuai.waimai.mach.manager.download.update.BundleInfo;
import com.sankuai.waimai.machpro.util.MachProLogUtils;

/**
 * Reports MachPro bundle results.
 */
public final class JarvisReporter {

    private static final JarvisReporter INSTANCE = new JarvisReporter();

    public static JarvisReporter getInstance() {
        return INSTANCE;
    }

    public void reportBundleResult(BundleInfo info, String result) {
        MachProLogUtils.logSdkInfo("bundle " + info.getMachId() + "@" + info.getBundleVersion() + " | result " + result);
    }

    /** Marks one bundle fetch of a MachPro page as reported. */
    public static void report() {
        MachProLogUtils.logSdkInfo("bundle fetch reported");
    }
}
