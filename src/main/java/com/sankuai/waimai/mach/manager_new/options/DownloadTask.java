/*
 * Fetches a bundle zip over HttpURLConnection into the mach_pro or mach root, chosen by bundle
 * type. It unpacks the zip with UnzipTask.unzip, deletes the zip and completes with the unpacked
 * directory. Every failure leaves run() as an exception, so the task listener hears onError.
 */
package com.sankuai.waimai.mach.manager_new.options;

import com.sankuai.waimai.mach.manager.download.exception.DownloadException;
import com.sankuai.waimai.mach.manager.download.update.BundleInfo;
import com.sankuai.waimai.mach.manager_new.common.BundleUtils2;
import com.sankuai.waimai.mach.manager_new.common.FileUtils;
import com.sankuai.waimai.mach.manager_new.download.DownloadPaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a bundle's zip from its URL to <root>/<machId>/<name@version>.zip, then unpacks it.
 */
public final class DownloadTask extends IoTask<File> {

    public DownloadTask(BundleLoadParams params) {
        super(params);
    }

    @Override
    public void run() throws Exception {
        BundleInfo info = getBundleInfo();
        String root = BundleUtils2.isMachProBundle(info) ? DownloadPaths.getMachProDir() : DownloadPaths.getMachDir();
        File dir = new File(root + File.separator + info.getMachId(), BundleUtils2.getDirName(info));
        // The zip lies beside its target directory with ".zip" appended, as
        // <root>/<machId>/<dir>.zip next to <root>/<machId>/<dir>. This is the same place
        // UnzipTask looks for under the Mach root.
        File zip = new File(dir.getPath() + ".zip");
        // Creates <root>/<machId> so that the output stream for the zip can be opened.
        zip.getParentFile().mkdirs();
        HttpURLConnection conn = (HttpURLConnection) new URL(info.getUrl()).openConnection();
        try {
            // Only exactly 200 is accepted. Any other status throws before the zip is opened, so
            // this attempt writes no file.
            if (conn.getResponseCode() != 200) {
                throw new DownloadException();
            }
            try (InputStream in = conn.getInputStream(); FileOutputStream out = new FileOutputStream(zip)) {
                FileUtils.copy(in, out);
            }
        } finally {
            // The connection is released on every outcome, including a failed status or a failed
            // copy.
            conn.disconnect();
        }
        // If unzipping throws, the deletion on the next line is skipped, so the zip stays on disk.
        UnzipTask.unzip(zip, dir);
        FileUtils.deleteFile(zip);
        complete(dir);
    }
}
