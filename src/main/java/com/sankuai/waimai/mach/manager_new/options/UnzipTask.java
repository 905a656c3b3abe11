package com.sankuai.waimai.mach.manager_new.options;

import com.sankuai.waimai.mach.manager.download.update.BundleInfo;
import com.sankuai.waimai.mach.manager_new.common.BundleUtils2;
import com.sankuai.waimai.mach.manager_new.common.FileUtils;
import com.sankuai.waimai.mach.manager_new.download.DownloadPaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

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
        if (zip.exists()) {
            unzip(zip, dir);
            FileUtils.deleteFile(zip);
        }
        complete(dir);
    }

    static void unzip(File zip, File dir) throws IOException {
        try (ZipFile zipFile = new ZipFile(zip)) {
            java.util.Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(dir, entry.getName());
                if (!out.getCanonicalPath().startsWith(dir.getCanonicalPath())) {
                    throw new IOException("bad entry " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (java.io.InputStream in = zipFile.getInputStream(entry);
                     FileOutputStream os = new FileOutputStream(out)) {
                    FileUtils.copy(in, os);
                }
            }
        }
    }
}
