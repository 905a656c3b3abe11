/*
 * Walks both stored-bundle roots two levels deep, as <root>/<machId>/<bundle>. It deletes each
 * bundle directory that holds the flag file and completes with the number of bundles removed.
 */
package com.sankuai.waimai.mach.manager_new.options;

import com.sankuai.waimai.mach.manager_new.common.FileUtils;
import com.sankuai.waimai.mach.manager_new.download.DownloadPaths;

import java.io.File;

/**
 * Deletes the stored bundles that carry the "__deleted__" flag file.
 */
public final class CleanTask extends IoTask<Integer> {

    public CleanTask(BundleLoadParams params) {
        super(params);
    }

    @Override
    public void run() {
        int deleted = 0;
        for (String root : new String[]{DownloadPaths.getMachDir(), DownloadPaths.getMachProDir()}) {
            File[] categories = new File(root).listFiles();
            // listFiles gives null for a root that is missing or is not a directory, and the same
            // holds for plain files at the category level; both are skipped.
            if (categories == null) {
                continue;
            }
            for (File category : categories) {
                File[] bundles = category.listFiles();
                if (bundles == null) {
                    continue;
                }
                for (File bundle : bundles) {
                    // The flag is checked first, so unmarked bundles are never touched. A bundle
                    // counts only if deleteFile leaves nothing behind; for example, three flagged
                    // bundles with one that cannot be fully deleted give 2.
                    if (new File(bundle, "__deleted__").exists() && FileUtils.deleteFile(bundle)) {
                        deleted++;
                    }
                }
            }
        }
        complete(deleted);
    }
}
