package com.sankuai.waimai.machpro.bundle;

import com.sankuai.waimai.mach.manager.download.update.BundleInfo;

/**
 * A bundle a load is under way for; its data is the configured entry it is loaded by.
 */
public final class MachBundle {
    public final BundleInfo data;

    public MachBundle(BundleInfo data) {
        this.data = data;
    }
}
