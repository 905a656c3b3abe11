package com.sankuai.waimai.mach.manager_new.config;

import com.sankuai.waimai.mach.manager.download.update.BundleInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The bundle config as last received: the bundles that are online.
 */
public final class _BundleConfigRecord {

    private List<BundleInfo> bundles;

    public List<BundleInfo> getLocalBundle() {
        return bundles != null ? bundles : new ArrayList<BundleInfo>();
    }
}
