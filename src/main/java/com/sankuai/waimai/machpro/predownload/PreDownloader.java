package com.sankuai.waimai.machpro.predownload;

import com.sankuai.waimai.mach.manager.download.update.BundleInfo;

import java.util.List;

/**
 * Fetches the listed bundles ahead of their first use.
 */
public interface PreDownloader {
    void checkAndDownload(List<BundleInfo> list);
}
