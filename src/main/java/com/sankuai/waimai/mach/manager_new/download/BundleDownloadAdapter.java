package com.sankuai.waimai.mach.manager_new.download;

import com.sankuai.waimai.mach.manager.download.update.BundleInfo;

/**
 * Told when a bundle's file has been fetched; does nothing by default.
 */
public class BundleDownloadAdapter {
    public void onSuccess(BundleInfo bundleInfo) {
    }
}
