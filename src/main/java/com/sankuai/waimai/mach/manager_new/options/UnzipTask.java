/*
 * Unpacks <root>/<machId>/<dir>.zip into <root>/<machId>/<dir>. Subclasses can change the root
 * through getRoot. The task completes with the directory even when no zip was found, without
 * checking that the directory exists. unzip is shared with the download task and turns a false
 * from moveBundleFile into an IOException, so the task listener hears onError.
 */
package com.sankuai.waimai.mach.manager_new.options;

import com.sankuai.waimai.mach.manager.download.update.BundleInfo;
import com.sankuai.waimai.mach.manager_new.common.BundleUtils2;
import com.sankuai.waimai.mach.manager_new.common.FileUtils;
import com.sankuai.waimai.mach.manager_new.download.DownloadPaths;

import java.io.File;
import java.io.IOException;

/**
 * Unpacks a downloaded Mach bundle, mach/<machId>/<name@version>.zip, into the directory of the
 * same name and removes the zip.
 */
public class UnzipTask extends IoTask<File> {

    public UnzipTask(BundleLoadParams params) {
        super(params);
    }

    protected String getRoot() {
        return DownloadPaths.getMachDir();
    }

    @Override
    public void run() throws Exception {
        BundleInfo info = getBundleInfo();
        File dir = new File(getRoot() + File.separator + info.getMachId(), BundleUtils2.getDirName(info));
        File zip = new File(dir.getPath() + ".zip");
        // With no zip present the task does no work and still returns the directory path.
        if (zip.exists()) {
            unzip(zip, dir);
            FileUtils.deleteFile(zip);
        }
        complete(dir);
    }

    static void unzip(File zip, File dir) throws IOException {
        // moveBundleFile first deletes the target directory, so an already unpacked bundle is
        // replaced. On failure it removes the target as well; the directory name is passed only
        // for its log.
        if (!FileUtils.moveBundleFile(zip, dir.getPath(), dir.getName())) {
            throw new IOException("not a bundle zip: " + zip.getName());
        }
    }
}
