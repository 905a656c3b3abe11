/*
 * Does the same unpacking as UnzipTask, but under the MachPro directory, because it overrides
 * getRoot to return DownloadPaths.getMachProDir.
 */
package com.sankuai.waimai.machpro.bundle;

import com.sankuai.waimai.mach.manager_new.download.DownloadPaths;
import com.sankuai.waimai.mach.manager_new.options.BundleLoadParams;
import com.sankuai.waimai.mach.manager_new.options.UnzipTask;

/**
 * Unpacks a downloaded MachPro bundle under the MachPro root.
 */
public class MachProPrepareTask extends UnzipTask {

    public MachProPrepareTask(BundleLoadParams params) {
        super(params);
    }

    @Override
    protected String getRoot() {
        return DownloadPaths.getMachProDir();
    }
}
